/*
 * Displays an error report passed in the launching intent and lets the user send it by email.
 * onCreate reads the report from the com.pelnotra.mediaplayer.error_report extra, puts it in the
 * text view and wires the button to an email chooser. The options menu comes from
 * menu_custom_error. Its settings item is consumed without any action, and other items go to the
 * default handling.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class CustomErrorActy_music extends AppCompatActivity {
    public String errorReport;

    public TextView errorReportView;

    public Button emailReportButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_error);

        errorReport = getIntent().getStringExtra("com.pelnotra.mediaplayer.error_report");

        errorReportView = (TextView) findViewById(R.id.txtErrorReport);
        emailReportButton = (Button) findViewById(R.id.btnEmailReport);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.main_layout);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        errorReportView.setText(errorReport);


        // The listener reads the errorReport field only when clicked, so it sends whatever the
        // field holds at that moment.
        emailReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String emailBodyText = errorReport;

                // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto links. The
                // address after mailto: is empty, so the user must fill in the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ""));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Music Player Bugs");
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBodyText);
                startActivity(Intent.createChooser(emailIntent, "Music Player Bugs"));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_custom_error, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Returning true marks the settings item as handled, although choosing it does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
