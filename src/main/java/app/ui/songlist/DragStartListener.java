/*
 * Starts dragging a song row as soon as its handle is pressed, using the ItemTouchHelper that the
 * owning SongListFragment created and attached.
 */
package app.ui.songlist;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragStartListener implements View.OnTouchListener {

    public final SongAdapter adapter;
    public final SongAdapter.SongViewHolder holder;

    public DragStartListener(SongAdapter adapter, SongAdapter.SongViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() ==
                MotionEvent.ACTION_DOWN) {
            // The cast needs the adapter's owner to be a SongListFragment whose itemTouchHelper is
            // already set.
            SongListFragment frag = (SongListFragment)adapter.fragment;
            RecyclerView.ViewHolder viewHolder = holder;
            ItemTouchHelper drag = frag.itemTouchHelper;
            drag.startDrag(viewHolder);
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
