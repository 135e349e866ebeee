/*
 * Walks a cold start of the app one activity at a time. After seeding four songs, storage
 * permissions and a bound playback service, it builds the activity named by the current intent. It
 * then pumps the paused main looper until that activity finishes or time runs out, prints its
 * visible text, and takes the next explicit intent that activity started. The chain ends at
 * Mp3PlayerActivity, after five activities, or when nothing more was started, and the last
 * activity's window is then drawn to a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.SplashAcity_music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.Songs;

/**
 * Starts the app the way a user does: SplashAcity_music on Robolectric, with the media store
 * stand-in holding a few songs, storage permission granted, following each started activity to the
 * main screen. Prints what each screen shows and writes target/main-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MediaStoreStandIn must be registered before any Songs.add, since add inserts its rows
        // through the content resolver under the "media" authority.
        Songs.install();
        Songs.add(app, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185000);
        Songs.add(app, "Night Drive", "The Coasters", "Highways", "Rock", 242000);
        Songs.add(app, "Blue River", "Ana Reyes", "First Steps", "Pop", 201000);
        Songs.add(app, "Quiet Hours", "Lumen", "Still", "Ambient", 317000);
        // Granted before the first activity is built, so permission checks made while the screens
        // start already pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host binds the playback service for whoever asks.
        Songs.serveMusicService(app);

        Intent intent = new Intent(app, SplashAcity_music.class);
        Activity activity = null;
        // Five activities at most; a null intent, meaning the last activity started nothing that
        // has a component, also ends the walk.
        for (int step = 0; step < 5 && intent != null; step++) {
            // The class is loaded from the intent's component name, which is why only intents with
            // a component are followed; setup() takes the activity through create, start and
            // resume.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The splash waits on a thread of its own, in real time.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && !activity.isFinishing(); Thread.sleep(100)) {
                // Each pass sleeps 100 ms of wall time for the splash's own thread, then moves the
                // looper's clock 100 ms so whatever that thread posted runs; the loop stops once
                // the activity finishes or after 10 s of wall time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // A further 3 s of looper time runs posts delayed past the finish, and gives a screen
            // that never finishes, such as the main one, time to settle before it is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            System.out.println("== " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // Stops here so activity keeps pointing at the main screen, which is the one drawn
            // below.
            if (activity instanceof Mp3PlayerActivity) break;
            // Started intents come out one at a time in the order they were started; intents with
            // no component, which could not be turned into a class, are skipped.
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // Never null here: intent starts non-null and step 0 is below 5, so the loop body runs at
        // least once.
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // gives no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            stillLists(root); // a one-frame picture would catch the rows' fall-in at its start
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist there, as it does under a Maven run from the project root.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/main-screen.png");
        }
    }

    /**
     * Clears the layout animation of every group, depth first, so nested lists lose theirs too,
     * not only the root.
     */
    private static void stillLists(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) stillLists(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so text inside hidden
        // containers is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The indent is passed on unchanged, so the output is a flat list of texts in child
            // order rather than an indented tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
