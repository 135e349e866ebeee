/*
 * Base screen that hosts one fragment under a toolbar and paints the toolbar, window bars and main
 * layout from the theme colours in the shared preference file. onCreate inflates the layout, sets
 * the toolbar as the action bar and applies the theme. It then adds the fragment from
 * createFragment, but only when the container is empty. The three apply methods re-read the
 * preferences on every call, so they can be called again after a setting changes; they differ in
 * which parts they paint.
 */
package app.player.ui;

import app.util.AudioUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

abstract public class ThemedActivity extends AppCompatActivity {
    public RelativeLayout mainLayout;
    public Toolbar toolbar;
    public Window window;

    /**
     * Relies on onCreate having set the toolbar as the action bar; before that,
     * getSupportActionBar returns null.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_single_fragment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        window = getWindow();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mainLayout = findViewById(R.id.main_layout);

        // Must follow the lookups of toolbar and mainLayout, because it paints both.
        applyThemeGradient();


        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        // On recreation the fragment manager restores the existing fragment, so adding one only
        // when none is found prevents a second copy.
        if (fragment == null) {
            // start a transaction on the fragment manager
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, createFragment());
            ft.commit();
        }
    }

    /**
     * Called only when the container is empty, to supply the screen's content fragment.
     */
    public abstract Fragment createFragment();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity with a custom slide animation rather than navigating
        // to a parent.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_dop_panel, R.anim.slidet_down);

        } else {
            super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Paints only a solid body colour and leaves the toolbar and window bars unchanged.
     */
    public void applyBackgroundColor() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getApplicationContext().getResources().getString(R.string.default_body_color));
        mainLayout.setBackgroundColor(Color.parseColor(body));

    }

    public void applyFullTheme() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getApplicationContext().getResources().getString(R.string.default_body_color));
        String secondary = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", getApplicationContext().getResources().getString(R.string.default_top_menu));
        boolean gradientEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);


        // Four top-to-bottom stops: body, shadeColor(body, 1.4), shadeColor(body, 1.1), body. The
        // top and bottom edges therefore match the plain colour.
        if (gradientEnabled) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                    {
                            Color.parseColor(body), AudioUtils.shadeColor(body, 1.4), AudioUtils.shadeColor(body, 1.1), Color.parseColor(body)
                    });

            mainLayout.setBackground(gradientDrawable);
        } else {
            mainLayout.setBackgroundColor(Color.parseColor(body));
        }

        toolbar.setBackgroundColor(Color.parseColor(body));
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the guard.
        // Both bars use the same 0.6 shade.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(AudioUtils.shadeColor(body, 0.6));
            window.setNavigationBarColor(AudioUtils.shadeColor(body, 0.6));

        }

    }


    /**
     * Called by onCreate and by SettingsFragment after a colour pick. Unlike applyFullTheme, it
     * colours only the status bar, with a 0.5 shade, and leaves the navigation bar alone.
     */
    public void applyThemeGradient() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String bodyColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AudioUtils.shadeColor(bodyColor, 0.5));
        }
        toolbar.setBackgroundColor(Color.parseColor(bodyColor));

        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        Boolean gradientEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        // Uses the same four-stop gradient as applyFullTheme when the gradient flag is on, which
        // is the default; otherwise it paints a solid body colour.
        if (gradientEnabled) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                    {
                            Color.parseColor(body), AudioUtils.shadeColor(body, 1.4), AudioUtils.shadeColor(body, 1.1), Color.parseColor(body)
                    });

            mainLayout.setBackground(gradientDrawable);

        } else {
            mainLayout.setBackgroundColor(Color.parseColor(body));
        }
    }

}
