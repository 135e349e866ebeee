package tmpnowplaying;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NpShot {
    static void shot(Activity a, String out) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shot() throws Exception {
        app.player.ui.NowPlayingScreenTest t = new app.player.ui.NowPlayingScreenTest();
        t.setUp();
        java.lang.reflect.Method m = t.getClass().getDeclaredMethod("open", int.class);
        m.setAccessible(true);
        Fragment f = (Fragment) m.invoke(t, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        shot(f.getActivity(), "/tmp/np-player.png");
        f.getView().findViewById(com.pelnotra.offlinemp3player.freeaudioplayer.R.id.list_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (Fragment g : f.getActivity().getSupportFragmentManager().getFragments())
            if (g instanceof androidx.fragment.app.DialogFragment) {
                View root = ((androidx.fragment.app.DialogFragment) g).getDialog().getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream("/tmp/np-sheet.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            }
    }
}
