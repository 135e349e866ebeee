/*
 * Stand-in: the ringtone editor (Ringdroid) is a separate program that the Now playing menu opens
 * by class name; it is not rebuilt here. This plain activity only shows which file it was asked to
 * edit (the intent's data).
 */
package com.pelnotra.mp3player.audioplayer.ringdroid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class RingdroidEditActivity extends Activity {

    public TextView fileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        fileView = new TextView(this);
        fileView.setGravity(Gravity.CENTER);
        fileView.setPadding(32, 32, 32, 32);
        fileView.setText("Ringtone editor\n" + (data == null ? "" : data.toString()));
        setContentView(fileView);
    }
}
