/*
 * Closes two dialogs on one button press: the dialog whose button was tapped, and a second dialog
 * captured at construction.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DismissBothClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DismissBothClickListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
        dialog.dismiss();
    }
}
