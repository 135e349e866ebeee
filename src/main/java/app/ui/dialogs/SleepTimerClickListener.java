/*
 * Starts the app-wide sleep timer from a dialog of duration radio buttons. The first checked
 * button, tested from shortest to longest, sets the delay in milliseconds and its label. A
 * centered toast reports the choice, and then the dialog closes. The buttons and dialog are
 * captured at construction and are read only when the confirm view is clicked.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;

import java.util.concurrent.TimeUnit;

public final class SleepTimerClickListener implements View.OnClickListener {
    public final RadioButton radio15Min;
    public final RadioButton radio30Min;
    public final RadioButton radio45Min;
    public final RadioButton radio1Hour;
    public final RadioButton radio2Hours;
    public final RadioButton radio3Hours;
    public final RadioButton radio5Hours;
    public final RadioButton radio12Hours;
    public final RadioButton radio24Hours;
    public final Context context;
    public final Dialog dialog;

    public SleepTimerClickListener(final RadioButton radio15Min, final RadioButton radio30Min,
                                   final RadioButton radio45Min, final RadioButton radio1Hour,
                                   final RadioButton radio2Hours, final RadioButton radio3Hours,
                                   final RadioButton radio5Hours, final RadioButton radio12Hours,
                                   final RadioButton radio24Hours, final Context context,
                                   final Dialog dialog) {
        this.radio15Min = radio15Min;
        this.radio30Min = radio30Min;
        this.radio45Min = radio45Min;
        this.radio1Hour = radio1Hour;
        this.radio2Hours = radio2Hours;
        this.radio3Hours = radio3Hours;
        this.radio5Hours = radio5Hours;
        this.radio12Hours = radio12Hours;
        this.radio24Hours = radio24Hours;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        long delayMillis = 0;
        String time = "";
        // If several buttons are checked at once, the earliest one in this chain wins.
        if (radio15Min.isChecked()) {
            // TimeUnit converts exactly, so 15 minutes is 15 * 60 * 1000 = 900000 ms.
            delayMillis = TimeUnit.MINUTES.toMillis(15);
            time = "15 Minutes";
        } else if (radio30Min.isChecked()) {
            delayMillis = TimeUnit.MINUTES.toMillis(30);
            time = "30 Minutes";
        } else if (radio45Min.isChecked()) {
            delayMillis = TimeUnit.MINUTES.toMillis(45);
            time = "45 Minutes";
        } else if (radio1Hour.isChecked()) {
            // One hour is 3600000 ms, and the largest choice, 24 hours, is 86400000 ms, well
            // within a long.
            delayMillis = TimeUnit.HOURS.toMillis(1);
            time = "1 Hour";
        } else if (radio2Hours.isChecked()) {
            delayMillis = TimeUnit.HOURS.toMillis(2);
            time = "2 Hour";
        } else if (radio3Hours.isChecked()) {
            delayMillis = TimeUnit.HOURS.toMillis(3);
            time = "3 Hour";
        } else if (radio5Hours.isChecked()) {
            delayMillis = TimeUnit.HOURS.toMillis(5);
            time = "5 Hour";
        } else if (radio12Hours.isChecked()) {
            delayMillis = TimeUnit.HOURS.toMillis(12);
            time = "12 Hour";
        } else if (radio24Hours.isChecked()) {
            delayMillis = TimeUnit.HOURS.toMillis(24);
            time = "24 Hour";
        } else {
            // With nothing checked the delay falls back to 15 minutes, but time stays empty. The
            // toast then reads "Music will be paused in " with no duration.
            delayMillis = TimeUnit.MINUTES.toMillis(15);
        }

        Toast toast = Toast.makeText(context, "Music will be paused in " + time, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

        Gapplication.sleepTimer.start(delayMillis);
        // The dialog closes only after the timer has been started.
        dialog.dismiss();
    }
}
