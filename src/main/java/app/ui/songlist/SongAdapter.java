package app.ui.songlist;

import a.t.y;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds title and artist for each song and colors the selected row.
 */
public class SongAdapter extends RecyclerView.Adapter implements DraggableAdapter {
    public List<Song_music> songs;
    public final SongListOwner fragment;
    public String themeColor;
    /**
     * Static, so every adapter instance shares one selection, and it outlives a recreated fragment
     * view. -1 means no row is highlighted.
     */
    public static int selectedPosition = -1;

    /**
     * Keeps the caller's list itself, so changes through either reference show in both.
     */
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
        // The cast holds because onCreateViewHolder only ever creates SongViewHolder.
        final SongViewHolder myViewHolder = (SongViewHolder) holder;

        myViewHolder.titleView.setText(songs.get(position).title);
        myViewHolder.artistView.setText(songs.get(position).artist);
        String getSelectedPosition = "getSelectedPosition:::"+getSelectedPosition();

        // Rebinding a row resets its color, so recycled views never keep a stale highlight.
        if (position == getSelectedPosition()){
            myViewHolder.itemView.setBackgroundColor(y.a(themeColor, 0.85));
            String itemSelected = "MyViewHolder:::"+ position;
        } else {
            String itemSelected0 = "MyViewHolder::else::::"+ position;
            myViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Start a drag whenever the handle view is touched
        myViewHolder.handleView.setOnTouchListener(
                new DragStartListener(this, myViewHolder));
        // The listener captures the position passed to this bind, not the holder's current
        // position.
        myViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, myViewHolder));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * No members. DragStartListener casts the owner to SongListFragment, so other implementations
     * fail on a handle touch.
     */
    public interface SongListOwner {
    }

    // Provide a reference to the views for each data item.
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, artistView;
        public ImageView handleView;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            artistView = itemView.findViewById(R.id.textViewartist);
            handleView = itemView.findViewById(R.id.handle);
        }

    }
}
