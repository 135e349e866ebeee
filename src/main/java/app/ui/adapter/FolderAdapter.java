/*
 * Builds folder rows for a ListView from a list of SongMeta. The row text is the entry's path. The
 * entry's isFavorite flag picks between a folder icon and a picture that ImageLoader loads from
 * its title field.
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
import app.media.SongMeta;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SongMeta> folders;
    public ImageLoader imageLoader;

    public FolderAdapter(Context context, boolean showArt, ArrayList<SongMeta> folders) {
        this.context = context;
        this.folders = folders;
        this.imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int i) {
        return this.folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        View view = convertView;

        if (convertView == null) {
            // The row is inflated with no parent, so the ListView attaches it after getView
            // returns. A recycled row is reused and gets all its content set again below.
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_folder, null);
        }
        ImageView albumArtView = (ImageView) view.findViewById(R.id.image_album_art);
        ImageView folderView = (ImageView) view.findViewById(R.id.image_folder);
        TextView albumName = (TextView) view.findViewById(R.id.txt_folder_name);
        albumName.setText(folders.get(position).path);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Each branch shows one of the card or the folder icon and hides the other with GONE. The
        // hidden one then takes no space, and a recycled row never shows both.
        if (folders.get(position).isFavorite) {
            albumArtView.setImageResource(R.drawable.folder);
            cardView.setVisibility(View.GONE);
            folderView.setVisibility(View.VISIBLE);
        } else {
            imageLoader.displayImage( folders.get(position).title, albumArtView);

            cardView.setVisibility(View.VISIBLE);
            folderView.setVisibility(View.GONE);
        }

        return view;
    }


}
