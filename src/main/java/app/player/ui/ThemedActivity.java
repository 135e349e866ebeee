package app.player.ui;

import a.t.y;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

/**
 * Base for screens that host one fragment under a toolbar and take their colors from the shared
 * preference file.
 */
abstract public class ThemedActivity extends a.b.k.l {
    public RelativeLayout mainLayout;
    public Toolbar toolbar;
    public Window window;

    public void setActionBarTitle(String title) {
        i().a(title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_single_fragment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        window = getWindow();
        a(toolbar);
        i().d(true);
        i().c(true);
        mainLayout = findViewById(R.id.main_layout);

        // This needs toolbar and mainLayout to be assigned first, because it writes to both.
        applyThemeGradient();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        for (int i = 1; i < 5; i++) {
            String record = i + " : " + stackTraceElements[i].toString();
        }


        a.l.a.i fm = d();
        Fragment fragment = fm.a(R.id.fragmentContainer);
        // A new fragment is added only when the lookup returns null, so a recreated activity whose
        // container already holds a fragment does not get a second one.
        if (fragment == null) {
            // start a transaction on the fragment manager
            a.l.a.p ft = new a.l.a.a_2((a.l.a.j) fm);
            ft.a(R.id.fragmentContainer, createFragment(), null, 1);
            ft.a();
        }
    }

    /**
     * Called at most once per onCreate, and only when the container is empty.
     */
    public abstract Fragment createFragment();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes the screen and plays a custom exit animation.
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
     * Applies the plain body color regardless of the gradient flag, and leaves the toolbar and the
     * system bars unchanged.
     */
    public void applyBackgroundColor() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String topMenu = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", getResources().getString(R.string.default_top_menu));
        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getApplicationContext().getResources().getString(R.string.default_body_color));
        mainLayout.setBackgroundColor(Color.parseColor(body));

    }

    /**
     * Unlike applyThemeGradient, this also colors the navigation bar, and it passes 0.6 instead of
     * 0.5 for the bar colors.
     */
    public void applyFullTheme() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getApplicationContext().getResources().getString(R.string.default_body_color));
        String secondary = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu", getApplicationContext().getResources().getString(R.string.default_top_menu));
        boolean gradientEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);


        // Four stops from top to bottom that start and end on the body color itself.
        if (gradientEnabled) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                    {
                            Color.parseColor(body), y.a(body, 1.4), y.a(body, 1.1), Color.parseColor(body)
                    });

            int sdk = Build.VERSION.SDK_INT;
            mainLayout.setBackground(gradientDrawable);
        } else {
            mainLayout.setBackgroundColor(Color.parseColor(body));
        }

        toolbar.setBackgroundColor(Color.parseColor(body));
        // setStatusBarColor and setNavigationBarColor exist only from API 21 onward.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(y.a(body, 0.6));
            window.setNavigationBarColor(y.a(body, 0.6));

        }

    }


    /**
     * SettingsFragment calls this after each color pick. It reads the preferences fresh each time,
     * and its gradient default of true matches the default used by the settings checkbox.
     */
    public void applyThemeGradient() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String bodyColor = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(y.a(bodyColor, 0.5));
        }
        toolbar.setBackgroundColor(Color.parseColor(bodyColor));

        String body = preferences.getString("com.pelnotra.mp3player.audioplayer.theme_color_body", getResources().getString(R.string.default_body_color));
        Boolean gradientEnabled = preferences.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        if (gradientEnabled) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                    {
                            Color.parseColor(body), y.a(body, 1.4), y.a(body, 1.1), Color.parseColor(body)
                    });

            int sdk = Build.VERSION.SDK_INT;
            mainLayout.setBackground(gradientDrawable);

        } else {
            mainLayout.setBackgroundColor(Color.parseColor(body));
        }
    }

}
