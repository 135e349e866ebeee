/*
 * Builds the navigation drawer. onCreate reads the theme color from preferences and the labels
 * from resources. onCreateView then turns each label, paired with the icon at the same index, into
 * a ListItem in a vertical RecyclerView, and gives the header and list a gradient made from that
 * color. Taps are caught by DrawerTouchListener, which reaches the fragment through
 * ItemClickHandler and picks an action by the tapped item's label text: settings, sensor or
 * equalizer screens, a color picker, a like-app prompt, a share chooser or the sleep timer.
 * onCreate must run before onCreateView, which relies on the list, labels and color it sets.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ListItem;
import app.ui.adapter.NavDrawerAdapter;
import app.ui.colorpicker.ColorPickerDialog;
import app.ui.dialogs.FeedbackClickListener;
import app.ui.dialogs.RateAppDialogListener;
import app.util.AudioUtils;

import com.pelnotra.mp3player.audioplayer.activities_music.EqualizerActy_music;
import com.pelnotra.mp3player.audioplayer.activities_music.SensorActivity;
import com.pelnotra.mp3player.audioplayer.activities_music.SettingsActiv_music;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} class that shows the navigation drawer and allows the user to select an option.
 */
public class NavigationDrawerFragment extends Fragment
{
    /**
     * onCreateView and setHeaderGradient pass this to Color.parseColor, so it must hold a color
     * string that method accepts, or an IllegalArgumentException is thrown. onCreate fills it from
     * preferences.
     */
    public String themeColor;
    public RelativeLayout headerContainer;
    public NavDrawerAdapter adapter;
    /**
     * Static, so it is shared by every instance of this fragment and replaced each time onCreate runs.
     * onCreateView indexes drawable with each label's position, so this array must never be longer
     * than drawable.
     */
    public static String[] navLabels = null;
    public List<ListItem> drawerItems;
    /**
     * Seven icon resources matched to labels only by position, so the label at index i shows
     * drawable[i] whatever its text. Reordering one array without the other mismatches the icons.
     */
    public int[] drawable = {R.drawable.theme_ham, R.drawable.settings_ham, R.drawable.scan_media_ham,
            R.drawable.equalizer_ham, R.drawable.sleep_timer_ham, R.drawable.remove_ads_ham, R.drawable.share_but};



    /**
     * A reference to the drawer list
     */
    public RecyclerView drawerList;

    public interface DrawerCallback {

    }

    /**
     * Declares no methods; DrawerTouchListener casts whatever it receives to ItemClickHandler, so
     * only that class works here.
     */
    public interface DrawerItemClickListener {

    }

    /**
     * Holds the fragment so the static touch listener can reach its drawerItems, themeColor,
     * context, activity and fragment manager.
     */
    private static class ItemClickHandler implements DrawerItemClickListener {

        final NavigationDrawerFragment outer;

        ItemClickHandler(NavigationDrawerFragment nav) {
            outer = nav;
        }


    }

    /**
     * Detects taps on the drawer items and opens the selected option
     */
    public static class DrawerTouchListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public DrawerItemClickListener listener;

        public DrawerTouchListener(Context context, final RecyclerView rv, final DrawerItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        rv.getChildAdapterPosition(child);
                        // long presses trigger no action
                        ItemClickHandler handler = (ItemClickHandler) listener;
                    }
                }

                // Returning true makes the detector's onTouchEvent report true for the up event of
                // a tap, which onInterceptTouchEvent uses to act once per tap.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event reaching the RecyclerView is fed to the detector. An action starts only
            // when a child lies under the touch point and the detector reports a completed tap.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                ItemClickHandler clickHandler = (ItemClickHandler)listener;
                // The child's adapter position indexes drawerItems, the list the adapter was built
                // from.
                String label = clickHandler.outer.drawerItems.get(position).getLabel();
                String packageName = clickHandler.outer.getContext().getPackageName();
                // Matches the exact label text from nav_drawer_labels; a label equal to none of
                // these cases does nothing when tapped.
                switch (label) {
                    case "Settings":
                        // Started through the host activity, so its onActivityResult receives the
                        // request code: 1 here and 0 for the sensor screen.
                        clickHandler.outer.getActivity().startActivityForResult(new Intent(clickHandler.outer.getContext(), SettingsActiv_music.class), 1);
                        break;

                    case "Sensor":
                        clickHandler.outer.getActivity().startActivityForResult(new Intent(clickHandler.outer.getContext(), SensorActivity.class), 0);
                        break;

                    case "Themes":
                        // Throws IllegalArgumentException if themeColor is not a color string that
                        // Color.parseColor accepts.
                        int mColor = Color.parseColor(clickHandler.outer.themeColor);
                        int[] mColors = clickHandler.outer.getActivity().getResources().getIntArray(R.array.colors_array);
                        ColorPickerDialog colorDialog = new ColorPickerDialog();
                        // The dialog receives five columns and the palette length as arguments,
                        // before its colors are set.
                        int columns = 5;
                        int size = mColors.length;
                        Bundle args = new Bundle();
                        args.putInt("title_id", R.string.title_color_picker);
                        args.putInt("columns", columns);
                        args.putInt("size", size);
                        colorDialog.setArguments(args);

                        // The palette and selection are assigned and the palette refreshed only
                        // when either differs from what the dialog holds. The arrays are compared
                        // by reference, not by content.
                        if (colorDialog.colors != mColors
                                || colorDialog.selectedColor != mColor) {

                            colorDialog.colors = mColors;
                            colorDialog.selectedColor = mColor;
                            colorDialog.refreshPalette();
                        }

                        // The chosen color is handed to ThemeColorListener, which is given the
                        // fragment.
                        colorDialog.listener =
                                new ThemeColorListener(clickHandler.outer);
                        colorDialog.show(clickHandler.outer.getFragmentManager(),
                                "colorpicker");
                        break;

                    case "Like App":
                        Context ctx = clickHandler.outer.getContext();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                        alertDialogBuilder.setMessage("Do you like this Music Player app?");
                        alertDialogBuilder.setPositiveButton("YES", new RateAppDialogListener(ctx));
                        alertDialogBuilder.setNegativeButton("NO", new FeedbackClickListener(ctx));

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        break;

                    case "Share App":
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The share text ends with a store link built from this app's package
                        // name, so the link follows whatever package the build uses.
                        String shareBody = "Hey, check out this beautiful MP3 Player app for android. https://play.google.com/store/apps/details?id=" + packageName;
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Best MP3 Player App on Android");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        clickHandler.outer.startActivity(Intent.createChooser(sendIntent, "Share via"));
                        break;

                    case "Equalizer":
                        clickHandler.outer.startActivity(new Intent(clickHandler.outer.getContext(), EqualizerActy_music.class));
                        break;

                    case "Sleep Timer":
                        // The dialog is given the current theme color string.
                        AudioUtils.showSleepTimerDialog(clickHandler.outer.getContext(), clickHandler.outer.themeColor);
                        break;
                }
            }
            // Always returns false, so the RecyclerView never intercepts and the item views still
            // get the events; the actions above run as a side effect.
            return false;

        }




        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * RecyclerView sends events here only after an intercept returns true, which never happens
         * above.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        headerContainer = (RelativeLayout) view.findViewById(R.id.nav_header_container);
        // Solid theme color first; setHeaderGradient below replaces it with a gradient once
        // drawerList has been found.
        headerContainer.setBackgroundColor(Color.parseColor(themeColor));

        drawerList = (RecyclerView) view.findViewById(R.id.drawerList);
        final FragmentActivity activity = getActivity();

        // A view built again for the same fragment starts from an empty list.
        drawerItems.clear();
        // Example: the label at index 2 gets scan_media_ham, whatever its text says.
        for (int i = 0; i < navLabels.length; i++) {
            ListItem li = new ListItem();
            li.label = navLabels[i];
            li.value = drawable[i];
            new StringBuilder("onBindViewHolder::::drawable[i]:::").append(drawable[i]).toString();
            drawerItems.add(li);
        }

        adapter = new NavDrawerAdapter(activity, drawerItems);
        drawerList.setAdapter(adapter);
        // false means the list is not reversed.
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Must come after the drawerList lookup, because the gradient is applied to the list as
        // well as the header.
        setHeaderGradient(themeColor);
        // Each newly built view gets its own touch listener over a new ItemClickHandler pointing
        // at this fragment.
        drawerList.addOnItemTouchListener(new DrawerTouchListener(getActivity(), drawerList, new ItemClickHandler(this)));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only place the list is created. onCreateView clears and fills it.
        drawerItems = new ArrayList<ListItem>();

        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Boolean isLike = settings.getBoolean("com.pelnotra.mp3player.audioplayer.like_app", true);
        int count = settings.getInt("com.pelnotra.mp3player.audioplayer.count_usage", 0);
        // Falls back to default_body_color when no theme color has been saved.
        themeColor = settings.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
                this.getResources().getString(R.string.default_body_color));

        String navItemRateString = this.getResources().getString(R.string.nav_item_rate_app);



        // Replaces the shared static array, so every instance sees the labels loaded most
        // recently.
        navLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        new StringBuilder("drawable::::drawable[i]:::").append(drawable).toString();
    }




    /**
     * Three stops from top to bottom: the base color, the base shaded by 1.5, then by 1.2. The
     * same drawable object is set on both the header and the list. Both fields must already be
     * assigned, so this can run only after onCreateView has found them.
     */
    public void setHeaderGradient (String bodyColor) {
        String color = bodyColor;
        int[] colors= new int[3];
        colors[0] = Color.parseColor(color);
        colors[1] = AudioUtils.shadeColor(color, 1.5);
        colors[2] = AudioUtils.shadeColor(color, 1.2);

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        final int version = Build.VERSION.SDK_INT;
        // Below API 16 the older setBackgroundDrawable call is used.
        if (version < Build.VERSION_CODES.JELLY_BEAN) {
            headerContainer.setBackgroundDrawable(gradientDrawable);
            drawerList.setBackgroundDrawable(gradientDrawable);
        } else {
            headerContainer.setBackground(gradientDrawable);
            drawerList.setBackground(gradientDrawable);

        }
    }
}
