/*
 * Binds a list of TrackInfo entries to album rows for a ListView. Each row shows the entry's
 * artist field as its name and its trackNumber field as the track total. When showArt is set, it
 * also shows a picture that ImageLoader loads from the entry's title field. The list is held by
 * reference, so getCount and getView read whatever it holds at call time.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.imageloader.ImageLoader;
import app.media.TrackInfo;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    public boolean showArt;
    public Context context;
    public ArrayList<TrackInfo> albums;
    public ImageLoader imageLoader;



    public AlbumAdapter(Context context, ArrayList<TrackInfo> albums, boolean showArt) {
        this.context = context;
        this.albums = albums;
        this.imageLoader = new ImageLoader(context.getApplicationContext());
        this.showArt = showArt;
    }


    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;

        // A recycled row is reused as it is. Every field below is set again on each call, so no
        // text or visibility from the row's earlier position is left behind.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_album, null);
        }
        ImageView albumArtView = (ImageView) view.findViewById(R.id.image_album_art);
        TextView numOfSongs = (TextView) view.findViewById(R.id.txt_listitem_number_songs);
        TextView albumName = (TextView) view.findViewById(R.id.txt_album_name);
        albumName.setText(albums.get(position).artist);
        numOfSongs.setText("total tracks: "+String.valueOf(albums.get(position).trackNumber));
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Both branches set the visibility of the picture and of its card, because a recycled row
        // may come from the other branch.
        if (showArt) {
            imageLoader.displayImage( albums.get(position).title, albumArtView);

            albumArtView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        } else {
            albumArtView.setVisibility(View.INVISIBLE);
            cardView.setVisibility(View.INVISIBLE);
        }

       return view;
    }

}
