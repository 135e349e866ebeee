/*
 * Button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {


        dialogInterface.cancel();
    }
}
