/*
 * Feeds the navigation drawer's RecyclerView. Each ListItem becomes a row whose title is its label
 * and whose icon is the drawable resource id returned by getValue. Holders cache the two views, so
 * binding only sets text and image.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ListItem;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {


    public LayoutInflater inflater;
    /**
     * Starts as an empty list. The constructor replaces it with the caller's list, which is kept
     * by reference.
     */
    public List<ListItem> items = Collections.emptyList();

    public NavDrawerAdapter(Context context, List<ListItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while the RecyclerView does the attaching itself.
        NavViewHolder holder = new NavViewHolder(inflater.inflate(R.layout.nav_drawer_row, vg, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because onCreateViewHolder creates only NavViewHolder.
        NavViewHolder holder = (NavViewHolder) vh;
        holder.title.setText(items.get(position).getLabel());
        String logText = "onBindViewHolder:::::::" + items.get(position).getValue();
        holder.icon.setImageResource(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public NavViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.image_nav);

        }

    }

}
