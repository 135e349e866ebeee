package app.ui.songlist;

/**
 * Marker type with no members. SongTouchCallback holds its adapter only through this type.
 */
public interface DraggableAdapter {
    // empty
}
