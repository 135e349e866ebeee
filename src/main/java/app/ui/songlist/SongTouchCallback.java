/*
 * Configures drag-to-reorder for the song list. Rows can be dragged up or down by long press or
 * from their handle, and swiping is disabled. Each time a dragged row passes another, the move is
 * forwarded to the adapter. When the drag ends, every row is rebound.
 */
package app.ui.songlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SongTouchCallback extends ItemTouchHelper.Callback {

    public final DraggableAdapter adapter;

    public SongTouchCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press starts a drag as well, in addition to the immediate drag that
        // DragStartListener starts from the handle.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // drag up and down only, no swipe
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Called each time the dragged row crosses a neighbour, so one long drag produces many
        // single-step moves.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
        // dragged row at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Once a drag ends the rows are bound again, so each row's click carries its new position.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) { }
}
