/*
 * Handles delete and rename from the options popup that PlaylistFragment.showPlaylistMenu opens
 * for a row. It works like the long-press handler but holds the fragment directly. It passes
 * itself to DeleteMenuListener or RenameMenuListener so the dialog callbacks can find the fragment
 * and the row. Smartlists are refused with the fragment's custom toast before any dialog opens.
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

public class PlaylistMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PlaylistFragment fragment;
    /**
     * Row index captured when the popup was built; it is looked up in fragment.playlists again
     * each time a menu item or dialog button fires.
     */
    public final int position;

    public PlaylistMenuItemListener(PlaylistFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // Unknown item ids fall to default and still return true, marking the click as handled.
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // The three built-in names are matched case-insensitively, so "MY FAVORITE" is
                // refused too.
                if (!fragment.playlists.get(position).name.equalsIgnoreCase("Recently Played")
                        && !fragment.playlists.get(position).name.equalsIgnoreCase("Recently Added")
                        && !fragment.playlists.get(position).name.equalsIgnoreCase("My Favorite")) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
                    // The confirmation text ends with the playlist's name, taken at the moment the
                    // menu item is clicked.
                    alertDialogBuilder.setMessage(DebugLog.startBuilder("Are you sure you want to delete ").append(fragment.playlists.get(position).name).toString());
                    // YES hands this listener to DeleteMenuListener, which deletes the row; NO
                    // only dismisses.
                    alertDialogBuilder.setPositiveButton("YES", new DeleteMenuListener(this));
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    fragment.toastText.setText("Smartlist cannot be deleted!");
                    // A fresh Toast is built each time, but its view is the single toastView from
                    // the fragment, so the text set just above is what it shows.
                    Toast toast = new Toast(fragment.getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(fragment.toastView);
                    toast.show();
                }
                return true;
            case R.id.action_rename:
                if (!fragment.playlists.get(position).name.equalsIgnoreCase("Recently Played")
                        && !fragment.playlists.get(position).name.equalsIgnoreCase("Recently Added")
                        && !fragment.playlists.get(position).name.equalsIgnoreCase("My Favorite")) {
                    LayoutInflater li = LayoutInflater.from(fragment.getActivity());
                    final View promptsView = li.inflate(R.layout.prompts, null);
                    final EditText input = (EditText) promptsView.findViewById(R.id.userInput);
                    final TextView text = (TextView) promptsView.findViewById(R.id.textView);
                    text.setText("Rename Playlist");
                    // Prefilled with the current name so the user edits it rather than retyping
                    // it.
                    input.setText(fragment.playlists.get(position).name);

                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
                    alertDialogBuilder.setView(promptsView);
                    // Same view id in the same promptsView, so userInput and input are one
                    // EditText; RenameMenuListener reads its text when OK is pressed.
                    final EditText userInput = (EditText) promptsView.findViewById(R.id.userInput);
                    // Not cancelable, so only OK or Cancel closes the prompt; Cancel leaves the
                    // name unchanged.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK", new RenameMenuListener(this, userInput))
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    fragment.toastText.setText("Smartlist cannot be renamed!");
                    Toast toast = new Toast(fragment.getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(fragment.toastView);
                    toast.show();
                }
                return true;
            default:
                return true;
        }
    }
}
