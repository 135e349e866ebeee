/*
 * Static helpers with no shared state. Three of them are pure conversions, for colours, durations
 * and album art URIs. The other three act through the given Context: two build and show a dialog
 * whose buttons are wired to listener objects handed the dialog and the views they read, and one
 * changes a system setting.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;
import java.util.Locale;

import app.media.Playlist;
import app.ui.dialogs.AddToPlaylistListener;
import app.ui.dialogs.DismissClickListener;
import app.ui.dialogs.SleepTimerClickListener;

/**
 * Shared helpers: colour shading, duration text, album art, and the sleep timer, add to playlist
 * and ringtone actions.
 */
public class AudioUtils {

    /**
     * The colour with each of its red, green and blue parts multiplied by factor (at most 255);
     * above 1 lightens, below 1 darkens.
     */
    public static int shadeColor(String hex, double factor) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. Example:
        // "#804020" with factor 1.5 gives 192, 96, 48; with factor 2.5 red would be 320 and is
        // capped at 255.
        int color = Color.parseColor(hex);
        int r = (int) Math.min(255, Color.red(color) * factor);
        int g = (int) Math.min(255, Color.green(color) * factor);
        int b = (int) Math.min(255, Color.blue(color) * factor);
        // Alpha is copied unchanged.
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on; 0 gives "00:00".
     */
    public static String formatDuration(long ms) {
        // Whole seconds by integer division. For example, 3725000 ms is 3725 s with hours 1,
        // giving "1:02:05", and 65000 ms gives "01:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        // Under an hour the minutes stay at most 59, so two digits suffice; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The media store's album art of an album, as the content URI the image loader opens.
     */
    public static String getAlbumArtPath(long albumId) {
        // Album id 7 gives the base URI with "/7" appended.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
    }

    public static void showSleepTimerDialog(Context context, String bodyColor) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sleep_timer);
        // bodyColor goes through Color.parseColor, so a malformed string throws before the dialog
        // is shown.
        dialog.findViewById(R.id.sleep_timer_layout).setBackgroundColor(Color.parseColor(bodyColor));

        Button set = (Button) dialog.findViewById(R.id.btn_set_timer);
        // The set button's listener gets all nine radio buttons, from 15 minutes to 24 hours,
        // together with the context and the dialog.
        set.setOnClickListener(new SleepTimerClickListener(
                (RadioButton) dialog.findViewById(R.id.radio_15min),
                (RadioButton) dialog.findViewById(R.id.radio_30min),
                (RadioButton) dialog.findViewById(R.id.radio_45min),
                (RadioButton) dialog.findViewById(R.id.radio_1hour),
                (RadioButton) dialog.findViewById(R.id.radio_2hours),
                (RadioButton) dialog.findViewById(R.id.radio_3hours),
                (RadioButton) dialog.findViewById(R.id.radio_5hours),
                (RadioButton) dialog.findViewById(R.id.radio_12hours),
                (RadioButton) dialog.findViewById(R.id.radio_24hours),
                context, dialog));
        dialog.findViewById(R.id.btn_cancel_timer).setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }

    /**
     * Lists the stored playlists; the chosen one receives songs[index].
     */
    public static void showAddToPlaylistDialog(final Context context, final ArrayList<Song_music> songs,
                                               final int index, String bodyColor) {
        // The adapter's rows are the stored playlists only, so a row's position counts among
        // those, not among everything getAllPlaylists returns.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
        for (Playlist playlist : Playlist.getAllPlaylists(context)) {
            // "Recently Added" (id -2) is built from the newest songs, not stored.
            if (playlist.id >= 0) adapter.add(playlist.name);
        }

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Add To Playlist")
                .setAdapter(adapter, null)
                .create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position goes in as which, together with the same adapter,
                // songs, index and dialog.
                new AddToPlaylistListener(adapter, context, songs, index, dialog).onClick(dialog, position);
            }
        });
        dialog.show();
    }

    /**
     * Makes songs[index] the phone's ringtone; without the right to change system settings, opens
     * the screen that grants it.
     */
    public static void setAsRingtone(Context context, ArrayList<Song_music> songs, int index) {
        // Settings.System.canWrite exists from API 23. Without the permission the method only
        // opens the grant screen and returns, so the user has to repeat the action.
        if (!Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets a non-Activity context start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Toast.makeText(context, "Allow modify system settings, then try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // songs.get(index) throws IndexOutOfBoundsException for an index outside the list.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, songs.get(index).uri);
        Toast.makeText(context, "Ringtone set", Toast.LENGTH_SHORT).show();
    }
}
