/*
 * Handles a color picked in the theme dialog: it saves the color as the body theme color along
 * with the default top menu color, redraws the drawer header gradient and starts the main activity
 * so its screens are built with the new colors. The host drawer fragment supplies the context,
 * preferences and themeColor field, so it must be attached when this callback fires.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.player.music.core.colorpicker.ColorPickerSwatch;

import com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class ThemeColorListener implements ColorPickerSwatch.ColorSelectListener {
    public final NavigationDrawerFragment hostFragment;

    public ThemeColorListener(NavigationDrawerFragment fragment) {
        hostFragment = fragment;
    }

    ////// Theme color
    // Call back from Theme color dialog - COLOR SELECTED.
    @Override
    public void onColorSelected(int selectedColor) {
        String colorMessage = "onColorSelected::::00000000::::::" + selectedColor;
        // Drops the alpha byte and writes six hex digits, so 0xFF3366CC becomes #3366CC, the form
        // that Color.parseColor reads back in FolderFragment.
        hostFragment.themeColor = String.format("#%06X", 0xFFFFFF & selectedColor);
        Mp3PlayerActivity mainActivity = new Mp3PlayerActivity();
        // Each time a color is picked, the top menu color is taken from the default_top_menu
        // resource, and that value is what gets saved below.
        mainActivity.topMenuColor = hostFragment.getContext().getResources().getString(R.string.default_top_menu);

        SharedPreferences sharedPref = hostFragment.getActivity().getSharedPreferences(
                hostFragment.getActivity().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", mainActivity.topMenuColor);
        editor.putString("com.pelnotra.mp3player.audioplayer.theme_color_body", hostFragment.themeColor);
        // commit writes synchronously, so the values are stored before the activity below starts
        // and reads them.
        editor.commit();

        hostFragment.setHeaderGradient(hostFragment.themeColor);

        hostFragment.startActivity(new Intent(hostFragment.getContext(),
                com.pelnotra.mp3player.audioplayer.activities_music.Mp3PlayerActivity.class));
    }
    /////// end theme color
}
