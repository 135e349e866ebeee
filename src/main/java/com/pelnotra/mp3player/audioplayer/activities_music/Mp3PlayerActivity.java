/*
 * Hosts the main library screen: six tabs bound to a ViewPager through MainPagerAdapter, a
 * toolbar, a bottom navigation bar and theme colours read from shared preferences. onCreate builds
 * the tabs and pager and keeps tab and page selection in step through paired listeners. It then
 * creates two default playlists on the first run, counts launches and calls applyThemeColors,
 * which recolours the views, each pager fragment and the music service. The static
 * firstPageSelected flag, written by the page listener, decides what the bottom navigation item
 * does. A result with request code 1 reapplies the theme; code 0 asks the music service to update
 * its sensors.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.media.Playlist;
import app.player.ui.ArtistsFragment;
import app.player.ui.AlbumsFragment;
import app.player.ui.FolderFragment;
import app.player.ui.GenresFragment;
import app.player.ui.Mp3PlayerFragment;
import app.player.ui.NavigationDrawerFragment;
import app.player.ui.PlaylistFragment;
import app.ui.adapter.MainPagerAdapter;
import app.ui.dialogs.InterstitialAds;
import app.ui.transformer.PageTransformer;
import app.util.AudioUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3player.audioplayer.helper_music.Gapplication;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

import java.util.Random;

public class Mp3PlayerActivity extends AppCompatActivity implements NavigationDrawerFragment.DrawerCallback {


    /**
     * Static, so it is shared by every instance. It is true while the pager shows page 0, is
     * written by the page-change listener and is read by navigationListener.
     */
    public static boolean firstPageSelected = true;
    public BottomNavigationView bottomNavigation;
    public Window window;
    public boolean gradientEnabled;
    public boolean customTopMenuColorEnabled;
    /**
     * Colour strings from preferences are passed to Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse, so they must hold valid colour text
     * such as "#RRGGBB".
     */
    public String bodyColor;
    public String topMenuColor;
    public RelativeLayout completeLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public MainPagerAdapter pagerAdapter;
    /**
     * Set to true after every back key press. consumeBackButtonPressed clears it only when this
     * activity is the task root.
     */
    public boolean backButtonPressed;
    public TabLayout tabLayout;
    public SharedPreferences prefs;


    /**
     * Handles only navigation_shop. On page 0 it pops the fragment back stack; on any other page
     * it moves the pager to index 1, the Playlists tab. Returning true keeps the item selected,
     * and any other id returns false.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_shop:
                            if (firstPageSelected) {
                                popFragmentStack(Mp3PlayerActivity.this);
                            } else {
                                Mp3PlayerActivity.this.viewPager.setCurrentItem(1);
                            }

                            return true;
                    }
                    return false;
                }
            };

    /**
     * FragmentManager.popBackStack is asynchronous, so the pop takes effect after this call
     * returns.
     */
    public static void popFragmentStack(Mp3PlayerActivity parent) {
        parent.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {

            // The service is held in a static field and may not exist yet, so it is checked before
            // use.
            if (Gapplication.musicService != null) {
                Gapplication.musicService.updateSensors();
            }
        } else if (requestCode == 1) {
            applyThemeColors();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // prefs must be assigned before applyThemeColors runs, because that method reads every
        // colour from it.
        prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        int pageIndex = prefs.getInt("com.pelnotra.mp3player.audioplayer.page_index", 0);
        // Only a stored 0, meaning no launch has been counted yet, triggers creation of the
        // default playlists below.
        int usageCount = prefs.getInt("com.pelnotra.mp3player.audioplayer.count_usage", 0);
        bodyColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
                getApplicationContext().getResources().getString(R.string.default_body_color));
        topMenuColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu",
                getApplicationContext().getResources().getString(R.string.default_top_menu));
        float seekbarTintLevel = prefs.getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", 1.5f);
        gradientEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        customTopMenuColorEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_custom_top_menu_color", true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(bodyColor));
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.my_music));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        window = getWindow();
        boolean firstStartup = getIntent().getBooleanExtra("com.pelnotra.mp3player.audioplayer.first_startup", true);
        completeLayout = (RelativeLayout) findViewById(R.id.complete_layout);



        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so the interstitial call happens on about one launch in four.
        int randnumber = rand.nextInt(4);

        if (randnumber == 0) {

            InterstitialAds.showInterstitialOrRate(this, false);
        }
        backButtonPressed = false;

        // The tab order Songs, Playlists, Artists, Albums, Genres, Folders matches the pager
        // positions 0 to 5 that applyThemeColors and refreshFragments cast to specific fragment
        // types.
        TabLayout.Tab songsTab = tabLayout.newTab();
        songsTab.setText("Songs");

        tabLayout.addTab(songsTab);
        TabLayout.Tab playlistsTab = tabLayout.newTab();
        playlistsTab.setText("Playlists");
        tabLayout.addTab(playlistsTab);
        TabLayout.Tab artistsTab = tabLayout.newTab();
        artistsTab.setText("Artists");
        tabLayout.addTab(artistsTab);
        TabLayout.Tab albumsTab = tabLayout.newTab();
        albumsTab.setText("Albums");
        tabLayout.addTab(albumsTab);
        TabLayout.Tab genresTab = tabLayout.newTab();
        genresTab.setText("Genres_music");
        tabLayout.addTab(genresTab);
        TabLayout.Tab foldersTab = tabLayout.newTab();
        foldersTab.setText("Folders");
        tabLayout.addTab(foldersTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count equals the tab count, six, so every tab has a page.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Set viewpager adapter

        viewPager.setAdapter(pagerAdapter);
        PageTransformer pageTransformer = new PageTransformer();
        viewPager.setPageTransformer(true, pageTransformer);

        // Page swipes move the tab indicator through this listener, and the tab listener below
        // moves the pager when a tab is tapped, which keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    viewPager.setCurrentItem(tab.getPosition());
                } catch (IndexOutOfBoundsException e) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Records whether page 0 is showing, so a later bottom navigation tap knows whether to pop
        // the back stack or jump to Playlists.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {

                    firstPageSelected = true;
                } else {
                    firstPageSelected = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // The startup page chosen in Settings; the listeners above move the tab along with it.
        viewPager.setCurrentItem(pageIndex);
        // First launch: the two default playlists are created once, before the counter is
        // incremented.
        if (usageCount == 0) {
            Playlist.createPlaylist(this, "My Favorite");
            Playlist.createPlaylist(this, "Recently Played");
        }


        editor.putInt("com.pelnotra.mp3player.audioplayer.count_usage", usageCount + 1);
        // commit writes synchronously, so the incremented count is stored before the theme is
        // applied.
        editor.commit();


        // Must run after pagerAdapter is built, because applyThemeColors fetches pages 0 to 5 from
        // it.
        applyThemeColors();
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // The bottom bar takes the body colour passed through AudioUtils.shadeColor with factor
        // 0.85. The tab indicator uses factor 1.5.
        bottomNavigation.setBackgroundColor(AudioUtils.shadeColor(bodyColor, 0.85));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With exactly one back stack entry the entry is popped and the bottom item is reselected.
        // Two or more entries, like zero, fall through to the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int count = 0;
            FragmentManager manager = getSupportFragmentManager();

            // The count stays 0 when the back stack is empty, which leads to the exit dialog.
            if (manager != null) {
                count = manager.getBackStackEntryCount();
            }
            if (count == 1) {

                popFragmentStack(this);
                bottomNavigation.setSelectedItemId(R.id.navigation_shop);

            } else {

                Random rand = new Random();
                int randnumber = rand.nextInt(4);

                if (randnumber == 0) {

                    InterstitialAds.showInterstitialOrRate(this, false);
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        Mp3PlayerActivity.this);

                alertDialogBuilder.setMessage("Are you sure you want to exit?");
                // Back presses and outside touches cannot dismiss the dialog; the user must choose
                // Yes or No.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the whole task to the background instead of finishing the
                        // activity.
                        moveTaskToBack(true);
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();


                alertDialog.show();
            }

            // Set after either branch, so the flag only tells that back was pressed, not which
            // path ran.
            backButtonPressed = true;
        }

        // Returns false for every key, and super.onKeyDown is never called.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When this activity is the task root, the flag is cleared and false is returned. Otherwise
     * the current flag is returned unchanged.
     */
    public boolean consumeBackButtonPressed() {

        String bkp = "isBackButtonPressed::::" + backButtonPressed;
        String isroot = "isTaskRoot::::" + this.isTaskRoot();
        if (this.isTaskRoot()) {
            backButtonPressed = false;
        }

        return backButtonPressed;
    }

    /**
     * Re-reads every theme preference on each call, so changes saved elsewhere show up when
     * request code 1 returns here.
     */
    public void applyThemeColors() {
        bodyColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_body",
                getApplicationContext().getResources().getString(R.string.default_body_color));
        topMenuColor = prefs.getString("com.pelnotra.mp3player.audioplayer.theme_color_top_menu",
                getApplicationContext().getResources().getString(R.string.default_top_menu));
        float seekbarTintLevel = prefs.getFloat("com.pelnotra.mp3player.audioplayer.theme_color_seek_bar_color_level", 1.5f);
        gradientEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_gradient_effect", true);
        customTopMenuColorEnabled = prefs.getBoolean("com.pelnotra.mp3player.audioplayer.theme_color_enable_custom_top_menu_color", true);
        // Update theme of top menu colors

        if (!customTopMenuColorEnabled) {
            // The shaded body colour is masked with 0xFFFFFF to drop alpha and formatted as six
            // uppercase hex digits. For example, a shadeColor result of 0xFF336699 becomes
            // "#336699".
            topMenuColor = String.format("#%06X", 16777215 & AudioUtils.shadeColor(bodyColor, 0.7));
        }


        // Each position is cast to its fragment type; the casts hold only while the adapter keeps
        // the tab order set in onCreate. A null page is skipped.
        Mp3PlayerFragment firstFragment = (Mp3PlayerFragment) pagerAdapter.getItem(0);
        if (firstFragment != null)
            firstFragment.applyTheme();
        PlaylistFragment playlistFragment = (PlaylistFragment) pagerAdapter.getItem(1);
        if (playlistFragment != null)
            playlistFragment.applyThemeColors();
        ArtistsFragment artistsFragment = (ArtistsFragment) pagerAdapter.getItem(2);
        if (artistsFragment != null)
            artistsFragment.applyThemeBackground();
        AlbumsFragment albumsFragment = (AlbumsFragment) pagerAdapter.getItem(3);
        if (albumsFragment != null)
            albumsFragment.applyThemeBackground();
        GenresFragment genresFragment = (GenresFragment) pagerAdapter.getItem(4);
        if (genresFragment != null)
            genresFragment.applyThemeBackground();
        FolderFragment folderFragment = (FolderFragment) pagerAdapter.getItem(5);
        if (folderFragment != null)
            folderFragment.applyThemeColor();

        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(AudioUtils.shadeColor(topMenuColor, 0.6));
        }
        toolbar.setBackgroundColor(Color.parseColor(bodyColor));
        tabLayout.setBackgroundColor(Color.parseColor(bodyColor));
        int selectedTabIndicatorColor = AudioUtils.shadeColor(bodyColor, 1.5);
        tabLayout.setSelectedTabIndicatorColor(selectedTabIndicatorColor);
        if (gradientEnabled) {
            // Background gradient
            int[] colors = {Color.parseColor(bodyColor), AudioUtils.shadeColor(bodyColor, 1.4), AudioUtils.shadeColor(bodyColor, 1.1), Color.parseColor(bodyColor)};
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            int currentAPIVersion = Build.VERSION.SDK_INT;
            // View.setBackground needs API 16; below that, gradient mode leaves the layout
            // background unchanged.
            if (currentAPIVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                completeLayout.setBackground(gradient);
            }

        } else {
            completeLayout.setBackgroundColor(Color.parseColor(bodyColor));
        }

        // The running music service, if any, is told to reapply the theme colours as well.
        if (Gapplication.musicService != null) {
            Gapplication.musicService.updateThemeColor();
        }
    }

    /**
     * Reloads the songs page at position 0 and the albums page at position 3. Other pages are not
     * refreshed.
     */
    public void refreshFragments() {
        Mp3PlayerFragment firstFragment = (Mp3PlayerFragment) pagerAdapter.getItem(0);
        if (firstFragment != null)
            firstFragment.refreshSongs();
        AlbumsFragment albumsFragment = (AlbumsFragment) pagerAdapter.getItem(3);
        if (albumsFragment != null)
            albumsFragment.reloadAlbums();
    }

    /**
     * Reloads only the songs page at position 0.
     */
    public void refreshFirstFragment() {
        Mp3PlayerFragment firstFragment = (Mp3PlayerFragment) pagerAdapter.getItem(0);
        if (firstFragment != null)
            firstFragment.refreshSongs();
    }

}
