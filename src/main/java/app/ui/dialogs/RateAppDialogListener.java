/*
 * Opens a second, confirming dialog when a button of the first is pressed. Choosing YES sends the
 * user to this app's store page through a market: link, while NO only closes the dialog.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class RateAppDialogListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateAppDialogListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Would you like to rate this app? \n (5 star is the best rating)");

        builder.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            String appPackageName = context.getPackageName();
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + appPackageName)));
                        } catch (Exception e) {
                            // startActivity throws when no installed app handles market: links, so
                            // that case shows a toast instead of crashing.
                            Toast.makeText(context.getApplicationContext(), "An error has occurred, sorry for the inconveniences.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    // Does nothing; the AlertDialog closes itself after any of its buttons is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
