/*
 * Handles the delete and rename choices of the popup shown after a long press on a playlist row.
 * Both choices first refuse the three built-in smartlists with the fragment's shared custom toast.
 * Otherwise they open a dialog whose positive button hands this object to DeleteLongClickListener
 * or RenameLongClickListener. Those callbacks read listener and position from here, so this object
 * carries the row's context from the popup to the dialog.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DebugLog;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class LongClickMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PlaylistLongClickListener listener;
    /**
     * Index into fragment.playlists taken at long-press time; it is read again only when a menu
     * item or dialog button is clicked.
     */
    public final int position;

    public LongClickMenuItemListener(PlaylistLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // Every item id returns true, so the popup treats each click as handled, including ids
        // with no case here.
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // Names are compared ignoring case, so a playlist named "recently added" is also
                // treated as a smartlist and gets the toast instead of the dialog.
                if (!listener.fragment.playlists.get(position).name.equalsIgnoreCase("Recently Played")
                        && !listener.fragment.playlists.get(position).name.equalsIgnoreCase("Recently Added")
                        && !listener.fragment.playlists.get(position).name.equalsIgnoreCase("My Favorite")) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(listener.fragment.getActivity());
                    alertDialogBuilder.setMessage(DebugLog.startBuilder("Are you sure you want to delete ").append(listener.fragment.playlists.get(position).name).toString());
                    // DeleteLongClickListener performs the removal; the NO button only closes the
                    // dialog and leaves the playlist as it is.
                    alertDialogBuilder.setPositiveButton("YES", new DeleteLongClickListener(this));
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    // The toast shows the fragment's inflated toastView, so its text is set here
                    // before show() on each refusal.
                    listener.fragment.toastText.setText("Smartlist cannot be deleted!");
                    Toast toast = new Toast(listener.fragment.getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(listener.fragment.toastView);
                    toast.show();
                }
                return true;
            case R.id.action_rename:
                if (!listener.fragment.playlists.get(position).name.equalsIgnoreCase("Recently Played")
                        && !listener.fragment.playlists.get(position).name.equalsIgnoreCase("Recently Added")
                        && !listener.fragment.playlists.get(position).name.equalsIgnoreCase("My Favorite")) {
                    LayoutInflater li = LayoutInflater.from(listener.fragment.getActivity());
                    final View promptsView = li.inflate(R.layout.prompts, null);
                    final EditText input = (EditText) promptsView.findViewById(R.id.userInput);
                    final TextView text = (TextView) promptsView.findViewById(R.id.textView);
                    text.setText("Rename Playlist");
                    // The field starts with the current name, so pressing OK unchanged writes the
                    // same name back.
                    input.setText(listener.fragment.playlists.get(position).name);

                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(listener.fragment.getActivity());
                    alertDialogBuilder.setView(promptsView);
                    // This looks up the same R.id.userInput in promptsView as input above, so both
                    // variables refer to one EditText.
                    final EditText userInput = (EditText) promptsView.findViewById(R.id.userInput);
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so only OK or Cancel ends it.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK", new RenameLongClickListener(this, userInput))
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    listener.fragment.toastText.setText("Smartlist cannot be renamed!");
                    Toast toast = new Toast(listener.fragment.getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(listener.fragment.toastView);
                    toast.show();
                }
                return true;
            default:
                return true;
        }
    }
}
