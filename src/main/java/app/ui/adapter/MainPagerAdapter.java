package app.ui.adapter;

import a.l.a.o;

import androidx.fragment.app.Fragment;

import app.player.ui.AlbumsFragment;
import app.player.ui.ArtistsFragment;
import app.player.ui.FolderFragment;
import app.player.ui.GenresFragment;
import app.player.ui.Mp3PlayerFragment;
import app.player.ui.PlaylistFragment;

/**
 * Maps a page index to fragment fields that are assigned from outside. count is only stored here.
 */
public class MainPagerAdapter extends o {

    public int count;

    public Mp3PlayerFragment songsFragment;
    public PlaylistFragment playlistsFragment;
    public ArtistsFragment artistsFragment;
    public AlbumsFragment albumsFragment;
    public GenresFragment genresFragment;
    public FolderFragment foldersFragment;

    public MainPagerAdapter(a.l.a.i fm, int count) {
        super(fm);
        this.count = count;
    }

    /**
     * Indices 0..5 give songs, playlists, artists, albums, genres and folders. Any other index, or
     * a field not yet assigned, yields null.
     */
    public Fragment a(int i) {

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

}
