package app.ui.songlist;

/**
 * The adapter side of a drag. SongTouchCallback holds its adapter only through this type.
 */
public interface DraggableAdapter {
    /**
     * The row at fromPosition was dragged onto toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);
}
