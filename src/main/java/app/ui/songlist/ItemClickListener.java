/*
 * Handles a tap on a song row. It asks the player fragment to play from that row, stores the row
 * as the selected one, and shades it with the theme colour. The whole list is then rebound so that
 * onBindViewHolder redraws every other row's highlight.
 */
package app.ui.songlist;

import app.util.AudioUtils;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import app.player.ui.Mp3PlayerFragment;

public class ItemClickListener implements View.OnClickListener {
    public final SongAdapter adapter;
    /**
     * Fixed when the row is bound, so it goes stale after a drag until SongTouchCallback rebinds
     * the rows.
     */
    public final int position;
    public final SongAdapter.SongViewHolder holder;

    public ItemClickListener(SongAdapter adapter, int position,  SongAdapter.SongViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // what = 1, with the list position in arg1 and the rows in obj, goes to
        // Mp3PlayerFragment.playHandler. That handler must already be non-null.
        Message message = new Message();
        message.what = 1;
        message.arg1 = position;
        message.obj = adapter.songs;
        Mp3PlayerFragment.playHandler.sendMessage(message);

        // selectedPosition is static, so this selection is shared by every SongAdapter.
        adapter.setSelectedPosition(position);
        for (int i = 0; i < adapter.songs.size(); i++) {

            if (position == adapter.getSelectedPosition()){
                holder.itemView.setBackgroundColor(AudioUtils.shadeColor(adapter.themeColor, 0.85));
                // A full rebind lets onBindViewHolder clear the highlight from whichever row was
                // selected before.
                adapter.notifyDataSetChanged();
                String itemSelected = "MyViewHolder:::"+ position;
            } else {
                String itemSelected0 = "MyViewHolder::else::::"+ position;
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }
}
