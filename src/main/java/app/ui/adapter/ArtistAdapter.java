/*
 * Fills artist rows for a ListView from a list of AlbumInfo. Each row shows the entry's name, its
 * count as the track total, and one of six fixed thumbnails chosen by row position. No image is
 * loaded from the items themselves.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.AlbumInfo;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<AlbumInfo> artists;
    /**
     * Six thumbnails shared by all rows; their order fixes which row gets which one.
     */
    public int[] drawable = {R.drawable.album_art_1,R.drawable.album_art_2,
            R.drawable.album_art_3,R.drawable.album_art_4,
            R.drawable.album_art_5,R.drawable.album_art_6};
    /**
     * Index into drawable for the row being bound.
     */
    public int drawableIndex=0;

    public ArtistAdapter(Context context, ArrayList<AlbumInfo> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getCount() {
        return this.artists.size();
    }

    @Override
    public Object getItem(int i) {
        return this.artists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;

        // A recycled row keeps its old views, so the text and thumbnail are set again below on
        // every call.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_artist, null);
        }
        TextView artistName = (TextView) view.findViewById(R.id.txt_artist_name);
        TextView numOfSongs = (TextView) view.findViewById(R.id.txt_listitem_number_songs);
        numOfSongs.setText("total tracks: "+String.valueOf(artists.get(position).count));
        artistName.setText(artists.get(position).name);
        // The thumbnail follows the position, so a row scrolled back into view keeps its image.
        // With six drawables the seventh row shows drawable[0] again.
        drawableIndex = position % drawable.length;
        // The index is a remainder of the array length, so it is always in range. For example,
        // position 8 gives 8 % 6 = 2 and drawable[2].
        if(drawableIndex<drawable.length) {
            // debug text that is built but never used
            new StringBuilder().append("drawable[i1::::").append(drawable[drawableIndex]).toString();
            String logText = "i2111111111111:::0000:" + drawableIndex;
            ImageView thumbView = (ImageView) view.findViewById(R.id.generas_thumb);
            thumbView.setImageResource(drawable[drawableIndex]);
            // Advancing and wrapping the field only changes what it holds between calls. Position
            // 5 leaves it at 6, which is reset to 0, and the next call recomputes it from its own
            // position anyway.
            drawableIndex++;
            if(drawableIndex == drawable.length){
                drawableIndex=0;
            }
        }

        return view;
    }


}
