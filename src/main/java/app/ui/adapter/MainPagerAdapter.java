package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.player.ui.AlbumsFragment;
import app.player.ui.ArtistsFragment;
import app.player.ui.FolderFragment;
import app.player.ui.GenresFragment;
import app.player.ui.Mp3PlayerFragment;
import app.player.ui.PlaylistFragment;

/**
 * Maps a page index to fragment fields, each set when the pager first shows its page.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public int count;

    public Mp3PlayerFragment songsFragment;
    public PlaylistFragment playlistsFragment;
    public ArtistsFragment artistsFragment;
    public AlbumsFragment albumsFragment;
    public GenresFragment genresFragment;
    public FolderFragment foldersFragment;

    public MainPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    /**
     * Indices 0..5 give songs, playlists, artists, albums, genres and folders. Any other index, or
     * a field not yet assigned, yields null.
     */
    public Fragment getItem(int i) {

        if (i == 0) {
            return songsFragment;
        }
        if (i == 1) {
            return playlistsFragment;
        }
        if (i == 2) {
            return artistsFragment;
        }
        if (i == 3) {
            return albumsFragment;
        }
        if (i == 4) {
            return genresFragment;
        }
        if (i == 5) {
            return foldersFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * The pager asks for a page here. A page asked for the first time gets its fragment, and the
     * fragment the pager shows (a new one, or the one the fragment manager kept over a restart)
     * is kept in its field, so getItem gives only the pages that exist.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (getItem(position) == null) {
            setPage(position, newPage(position));
        }
        Fragment page = (Fragment) super.instantiateItem(container, position);
        setPage(position, page);
        return page;
    }

    public Fragment newPage(int i) {
        switch (i) {
            case 0: return new Mp3PlayerFragment();
            case 1: return new PlaylistFragment();
            case 2: return new ArtistsFragment();
            case 3: return new AlbumsFragment();
            case 4: return new GenresFragment();
            default: return new FolderFragment();
        }
    }

    public void setPage(int i, Fragment page) {
        switch (i) {
            case 0: songsFragment = (Mp3PlayerFragment) page; break;
            case 1: playlistsFragment = (PlaylistFragment) page; break;
            case 2: artistsFragment = (ArtistsFragment) page; break;
            case 3: albumsFragment = (AlbumsFragment) page; break;
            case 4: genresFragment = (GenresFragment) page; break;
            default: foldersFragment = (FolderFragment) page; break;
        }
    }

}
