/*
 * On OK the flag is committed first and synchronously, so the prompt stays off even if opening the
 * store fails. The market: URI is then opened, and any failure, such as no app handling it, shows
 * a toast instead.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;

/**
 * "OK,Lets go" of the rate prompt: the prompt is not offered again ("checktwo"), and the store
 * listing opens.
 */
public final class RateOkListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RateOkListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Gapplication.onCreate must have run, since it sets the static editor.
        Gapplication.editor.putBoolean("checktwo", true).commit();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "An error has occurred, sorry for the inconveniences.", Toast.LENGTH_SHORT).show();
        }
    }
}
