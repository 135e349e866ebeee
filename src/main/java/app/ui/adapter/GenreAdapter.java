/*
 * Fills genre rows for a ListView from a list of PlaylistRef. Each row shows the entry's name and
 * one of six fixed thumbnails picked by row position, the same scheme ArtistAdapter and
 * PlaylistAdapter use.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.PlaylistRef;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class GenreAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<PlaylistRef> genres;

    /**
     * Order matters: row n gets drawable[n % 6].
     */
    public int[] drawable = {R.drawable.album_art_1,R.drawable.album_art_2,
                                R.drawable.album_art_3,R.drawable.album_art_4,
                                R.drawable.album_art_5,R.drawable.album_art_6};
    /**
     * Index into drawable for the row being bound.
     */
    public int drawableIndex=0;


    public GenreAdapter(Context context, ArrayList<PlaylistRef> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public int getCount() {
        return this.genres.size();
    }

    @Override
    public Object getItem(int i) {
        return this.genres.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        View view = convertView;
        if (convertView == null) {
            // Only a new row is inflated. A recycled one keeps its views, and its name and
            // thumbnail are set again on every call.
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_genres, null);
        }
        TextView folderName = (TextView) view.findViewById(R.id.txt_genres_name);
        folderName.setText(genres.get(position).name);
        String counterText = "i2111111111111::::" + drawableIndex;
        // The image depends on the position, not on how many binds came before. The seventh row
        // wraps to drawable[0].
        drawableIndex = position % drawable.length;
        // The remainder lies between 0 and 5, so this branch runs on every call. For example,
        // position 13 gives 13 % 6 = 1 and drawable[1].
        if(drawableIndex<drawable.length) {
            // debug text that is built but never used
            new StringBuilder().append("drawable[i1::::").append(drawable[drawableIndex]).toString();
            String logText = "i2111111111111:::0000:" + drawableIndex;
            ImageView thumbView = (ImageView) view.findViewById(R.id.generas_thumb);
            thumbView.setImageResource(drawable[drawableIndex]);
            // The advance and wrap only leave a value in the field for the next call, which
            // overwrites it with its own remainder before the thumbnail is picked.
            drawableIndex++;
            if(drawableIndex == drawable.length){
                drawableIndex=0;
            }
        }

        return view;
    }

}
