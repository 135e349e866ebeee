/*
 * On a dialog button press, stores a false like_app flag in the app's private preferences, then
 * opens the feedback screen.
 */
package app.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnotra.mp3player.audioplayer.activities_music.FeedbackActty_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public final class FeedbackClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public FeedbackClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("com.pelnotra.mp3player.audioplayer.like_app", false);
        // commit() writes synchronously, so the flag is already stored before the feedback
        // activity is started.
        editor.commit();
        context.startActivity(new Intent(context, FeedbackActty_music.class));
    }
}
