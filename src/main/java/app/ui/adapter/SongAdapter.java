/*
 * Binds Song_music entries to song rows in a ListView: title, artist, duration text and an
 * optional album picture loaded by ImageLoader. The row at selectedIndex also gets a highlight and
 * a running equalizer animation. The more button on each row posts a message to one of two static
 * handlers, chosen at tap time by Mp3PlayerActivity.firstPageSelected. setSongs, setSelectedIndex
 * and setHighlightColor change what the next bind draws; only setSongs triggers a redraw itself.
 */
package app.ui.adapter;

import app.util.AudioUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.imageloader.ImageLoader;
import app.player.ui.Mp3PlayerFragment;
import app.player.ui.SongListFragment;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.mp3player.audioplayer.models_music.Song_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Song_music> songs;
    public ImageLoader imageLoader;
    /**
     * Holds the more button of whichever row was bound last; each getView overwrites it.
     */
    public ImageView moreButton;
    /**
     * -1 matches no position, so no row is highlighted until an index is set.
     */
    public int selectedIndex = -1;
    public String highlightColor;
    public boolean showArt;

    public SongAdapter(Context context, ArrayList<Song_music> songs, boolean showArt, String highlightColor) {
        this.context = context;
        this.songs = songs;
        this.imageLoader=new ImageLoader(context.getApplicationContext());
        this.showArt = showArt;
        this.highlightColor = highlightColor;
    }

    public void setSongs(ArrayList<Song_music> songs) {
        // A null list is ignored, and the current list and rows stay as they are.
        if (songs != null) {
            this.songs = songs;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Rows are not refreshed here. The highlight moves when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return songs.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (convertView == null) {

             view = LayoutInflater.from(this.context).inflate(R.layout.list_item_song, null);

        }

        ImageView albumArtView = (ImageView) view.findViewById(R.id.image_album_art);
        TextView fileName = (TextView) view.findViewById(R.id.txt_listitem_filename);
        TextView duration = (TextView) view.findViewById(R.id.txt_listitem_duration);
        TextView artist = (TextView) view.findViewById(R.id.txt_listitem_artist);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        ImageView equalizerImage = (ImageView) view.findViewById(R.id.image_equalizer_effect);
        moreButton = (ImageView) view.findViewById(R.id.more);
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it had before.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View view) {
                Message message = new Message();
                message.what = 1;
                message.obj = view;
                message.arg1 = position;
                 // debug text that is built but never used
                 new StringBuilder().append("Mp3PlayerFrant_music.handler ::33333:::").append(Mp3PlayerFragment.handler).toString();
                 String logText = "PlayMusicFrant_music.handler2 ::33333:::" + SongListFragment.handler;
                // The target handler is read at tap time, not when the row was bound. With the
                // first pager page selected the message goes to Mp3PlayerFragment.handler,
                // otherwise to SongListFragment.handler. Both get what = 1, the position in arg1
                // and the button in obj.
                if (Mp3PlayerActivity.firstPageSelected) {
                    Mp3PlayerFragment.handler.sendMessage(message);
                } else {
                    SongListFragment.handler.sendMessage(message);
                }
            }
        });

        // The animation is started on every row, but it is seen only on the selected row, whose
        // image is made visible below.
        equalizerImage.setBackgroundResource(R.drawable.equalizer_effect);
        ((AnimationDrawable) equalizerImage.getBackground()).start();

        // Background and equalizer visibility are set in both branches, so a recycled row that was
        // selected before loses its highlight.
        if (position == selectedIndex) {
            view.setBackgroundColor(AudioUtils.shadeColor(highlightColor, 0.85));
            equalizerImage.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            equalizerImage.setVisibility(View.INVISIBLE);
        }
        // Picture and card visibility are set in both cases for the same reason.
        if (showArt) {
            imageLoader.displayImage( songs.get(position).albumArt, albumArtView);

            albumArtView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        } else {
            albumArtView.setVisibility(View.INVISIBLE);
            cardView.setVisibility(View.INVISIBLE);
        }
        fileName.setText(songs.get(position).title);
        artist.setText(songs.get(position).artist);
        duration.setText(songs.get(position).duration);


        return view;
    }

}
