/*
 * Shows playlists in a ListView. Each row carries the playlist's name, one of six fixed thumbnails
 * picked by position, and a more button. Tapping that button takes no action here; it posts a
 * message to the static handler PlaylistFragment.messageHandler, and the handling happens where
 * that handler's messages are processed.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.Playlist;
import app.player.ui.PlaylistFragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Playlist> playlists;

    public int[] drawable = {R.drawable.album_art_1,R.drawable.album_art_2,
                                R.drawable.album_art_3,R.drawable.album_art_4,
                                R.drawable.album_art_5,R.drawable.album_art_6};
    /**
     * Index into drawable for the row being bound.
     */
    public int drawableIndex=0;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int i) {
        return playlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;

        if (convertView == null) {
            // Only a new row is inflated; a recycled row is filled again in full below.
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_playlist, null);
        }
        TextView playlistName = (TextView) view.findViewById(R.id.txt_playlist_name);

        playlistName.setText(playlists.get(position).name);

        ImageView moreButton = (ImageView) view.findViewById(R.id.more);
        // A new listener is set on each call, replacing the one from the row's earlier position.
        // The captured position therefore always matches the row now shown.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.arg1 = position;
                message.obj = view;
                // The receiver gets what = 1, the row position in arg1 and the tapped button in
                // obj. For example, tapping the more button on the third row sends arg1 = 2.
                message.what = 1;
                PlaylistFragment.messageHandler.sendMessage(message);
            }
        });
        // The image depends on the position, not on how many binds came before. The seventh row
        // wraps to drawable[0].
        drawableIndex = position % drawable.length;
        // This is always true, because the remainder lies between 0 and 5; position 10 gives
        // drawable[4].
        if(drawableIndex<drawable.length) {
            // debug text that is built but never used
            new StringBuilder().append("drawable[i1::::").append(drawable[drawableIndex]).toString();
            String logText = "i2111111111111:::0000:" + drawableIndex;
            ImageView thumbView = (ImageView) view.findViewById(R.id.generas_thumb);
            thumbView.setImageResource(drawable[drawableIndex]);
            drawableIndex++;
            if(drawableIndex == drawable.length){
                drawableIndex=0;
            }
        }


        return view;
    }
}
