/*
 * Binds a list of songs to draggable, tappable rows. Each bound row gets a DragStartListener on
 * its handle and an ItemClickListener carrying its position. SongTouchCallback reports drags
 * through onItemMove, which reorders the list in place. The static selectedPosition and, when the
 * list is the music service's own queue, the service's songIndex are both shifted so they stay on
 * the same songs.
 */
package app.ui.songlist;

import app.util.AudioUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.mp3player.audioplayer.services_music.MusicService;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter implements DraggableAdapter {
    /**
     * This may be the very same list object as the music service's queue, so reordering it here
     * reorders playback.
     */
    public List<Song_music> songs;
    /**
     * DragStartListener casts this to SongListFragment, so only that owner supports dragging.
     */
    public final SongListOwner fragment;
    public String themeColor;
    /**
     * -1 means no row is selected. Because the field is static, it outlives any single adapter and
     * is shared between adapters.
     */
    public static int selectedPosition = -1;

    public SongAdapter(SongListOwner fragment, ArrayList<Song_music> songs, String themeColor) {
        this.songs = songs;
        this.fragment = fragment;
        this.themeColor = themeColor;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item, parent, false);
        return new SongViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        final SongViewHolder myViewHolder = (SongViewHolder) holder;

        myViewHolder.titleView.setText(songs.get(position).title);
        myViewHolder.artistView.setText(songs.get(position).artist);
        String getSelectedPosition = "getSelectedPosition:::"+getSelectedPosition();

        // Rebinding after a click or a drag redraws each row's highlight from selectedPosition
        // alone.
        if (position == getSelectedPosition()){
            myViewHolder.itemView.setBackgroundColor(AudioUtils.shadeColor(themeColor, 0.85));
            String itemSelected = "MyViewHolder:::"+ position;
        } else {
            String itemSelected0 = "MyViewHolder::else::::"+ position;
            myViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Start a drag whenever the handle view is touched
        myViewHolder.handleView.setOnTouchListener(
                new DragStartListener(this, myViewHolder));
        // The position is captured at bind time. That is why rows are rebound after a drag ends.
        myViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, myViewHolder));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Moves the song and keeps the highlight, and the service's index when these rows are the
     * service's own queue, on the songs they pointed at.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first and then inserting at toPosition moves a single element; every entry
        // between the two positions shifts by one.
        songs.add(toPosition, songs.remove(fromPosition));
        MusicService service = Gapplication.musicService;
        // Reference equality: the index is adjusted only when this adapter holds the service's own
        // list, not a separate copy.
        if (service != null && service.songs == songs) {
            service.songIndex = movedIndex(service.songIndex, fromPosition, toPosition);
        }
        // An index of -1 matches none of the cases in movedIndex, so "nothing selected" survives a
        // move.
        selectedPosition = movedIndex(selectedPosition, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Where index ends up after the entry at from is moved to to.
     */
    public static int movedIndex(int index, int from, int to) {
        if (index == from) return to;
        if (from < index && index <= to) return index - 1;
        if (to <= index && index < from) return index + 1;
        return index;
    }

    /**
     * Has no members; it only marks the owner type that the adapter holds.
     */
    public interface SongListOwner {
    }

    // Provide a reference to the views for each data item.
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, artistView;
        public ImageView handleView;

        public SongViewHolder(View itemView) {
            super(itemView);
            // Looks up the title, artist and drag-handle views once per inflated row, so binding
            // can reuse them.
            titleView = itemView.findViewById(R.id.textView);
            artistView = itemView.findViewById(R.id.textViewartist);
            handleView = itemView.findViewById(R.id.handle);
        }

    }
}
