/*
 * Reads and edits media-store playlists through a ContentResolver on the external volume. Member
 * edits address a playlist's members URI by playlist id and match rows by audio id. Playlist
 * lookups scan every playlist row and compare names, and createPlaylist relies on getPlaylistId
 * returning 0 to decide that a name is free. getAllPlaylists also returns a built-in Recently
 * Added entry with id -2 ahead of the stored playlists.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.MediaColumns;

import java.util.ArrayList;

/*
 * Helper class with functions to add/remove tracks from playlists
 * Also allows to query all playlists from device
 */
public class Playlist {

    /**
     * Filled by getAllPlaylists; id is the media-store row id, or -2 for the built-in entry.
     */
    public String name;
    public long id;

    /**
     * add a track by audio id to a playlist
     */
    public static void addToPlaylist(ContentResolver resolver, int id, long playlistId) {
        // [NOTE] get number of tracks in specified playlist to get track number for added data
        String[] cols = new String[] {
                "count(*)"
        };

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // count(*) yields a single row, so moveToFirst lands on the member count.
        Cursor cur = resolver.query(uri, cols, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
            final int num = cur.getInt(0);
            cur.close();

            // [NOTE] insert
            ContentValues values = new ContentValues();
            // Play order is the member count, so with 5 members the new track comes 6th, at the end.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(num));
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(id));

            try {
                // Deleting any row with this audio id first keeps the track from being listed
                // twice; the play order was computed before this delete.
                resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + id, null);
                resolver.insert(uri, values);
            } catch (SQLiteDiskIOException e) {
                // [NOTE] do nothing...
            }
        }
    }

    /**
     * Return the id of the playlist with the given name, or 0 if there is none.
     */
    public static long getPlaylistId(Context context, String name) {
        String[] cols = new String[] {
                Audio.Playlists.NAME, Audio.Playlists._ID
        };
        ContentResolver resolver = context.getContentResolver();

        long id = 0;
        try {
            Cursor cur = resolver.query(
                    Audio.Playlists.EXTERNAL_CONTENT_URI, cols, null, null, "");

            if (cur != null) {
                if (cur.moveToFirst() == true) {
                    do {
                        // There is no break on a match, so when several playlists share the name
                        // the last row read wins.
                        if (cur.getString(cur
                                .getColumnIndexOrThrow(Audio.Playlists.NAME)) != null
                                && cur
                                        .getString(cur
                                                .getColumnIndexOrThrow(Audio.Playlists.NAME))
                                        .equals(name)) {
                            id = Long
                                    .parseLong(cur.getString(cur
                                            .getColumnIndexOrThrow(Audio.Playlists._ID)));
                        }
                    } while (cur.moveToNext() == true);
                }
                cur.close();
            }
        } catch (RuntimeException e) {
            // [NOTE] do nothing...
        }
        // 0 means no match, and is also returned when the query fails with a runtime exception.
        return id;
    }

    /**
     * Add a track, then remove the first track of the playlist if it holds more than 200 songs.
     */
    public static void addToPlaylistLimited(ContentResolver resolver, int id, long playlistId) {
        addToPlaylist(resolver, id, playlistId);
        final String volumeName = "external";

        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId);
        // Counts members after the add; with 201 members the row the cursor returns first is
        // removed, bringing the playlist back to 200.
        Cursor cursor = resolver.query(contentUri, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 200) {
                cursor.moveToFirst();
                int delSongId =
                        cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                resolver.delete(contentUri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + delSongId, null);
            }
            cursor.close();
        }
    }

    /**
     * Return list of playlists from database
     */
    public static ArrayList<Playlist> getAllPlaylists(Context context) {

        ArrayList<Playlist> playlists = new ArrayList<Playlist>();

        ContentResolver contentResolver = context.getContentResolver();

        String[] cols = new String[] {
                Audio.Playlists.NAME, Audio.Playlists._ID
        };

        // Added before the query, so the list holds this entry even when the query is denied or
        // returns no cursor.
        Playlist item = new Playlist();
        item.name = "Recently Added";
        item.id = -2;
        playlists.add(item);

        try {
            Cursor cur =
                    contentResolver.query(Audio.Playlists.EXTERNAL_CONTENT_URI,
                            cols, null, null, "");

            if (cur != null) {
                if (cur.moveToFirst() == true) {

                    do {
                        item = new Playlist();

                        String name =
                                cur.getString(cur
                                        .getColumnIndexOrThrow(Audio.Playlists.NAME));

                        // Playlists with a null or empty name are skipped, and their ids are never
                        // parsed.
                        if (name != null && name.isEmpty() == false) {
                            item.name = name;
                            item.id = Long.parseLong(cur.getString(cur
                                    .getColumnIndexOrThrow(Audio.Playlists._ID)));
                            // Placement depends on read order: My Favorite read first goes to 0
                            // and a later Recently Played to 1, giving My Favorite, Recently
                            // Played, Recently Added; read the other way round it gives My
                            // Favorite, Recently Added, Recently Played.
                            if (name.equalsIgnoreCase("My Favorite")) {
                                playlists.add(0, item);
                            }
                            else
                                if (name.equalsIgnoreCase("Recently Played")) {
                                    playlists.add(1, item);
                                }
                                else {
                                    playlists.add(item);
                                }
                        }
                    } while (cur.moveToNext() == true);
                }
                cur.close();
            }

        } catch (SecurityException e) {
            // [NOTE] do nothing...
        }

        return playlists;
    }

    public static void createPlaylist(Context context, String name) {

        // Creates only when no playlist of that name was found; a failed lookup also returns 0 and
        // so also leads to an insert.
        if (getPlaylistId(context, name) == 0) {

            String[] cols = new String[] {
                    MediaColumns._ID,
                    Audio.PlaylistsColumns.NAME,
                    MediaColumns.DATA
            };

            ContentResolver resolver = context.getContentResolver();

            // [NOTE] insert new playlist
            ContentValues values = new ContentValues();
            // String.valueOf stores a null name as the text null.
            values.put(Audio.PlaylistsColumns.NAME, String.valueOf(name));
            // Both timestamps are in seconds, as the media store keeps them.
            values.put(Audio.PlaylistsColumns.DATE_ADDED, Long.valueOf(System.currentTimeMillis() / 1000));
            values.put(Audio.PlaylistsColumns.DATE_MODIFIED,
                    Long.valueOf(System.currentTimeMillis() / 1000));
            // Runtime failures from the insert or the follow-up query are swallowed, leaving the
            // call without effect.
            try {
                Uri uri =
                        resolver.insert(Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    Cursor cursor = resolver.query(uri, cols, null, null, null);
                    if (cursor != null) cursor.close();
                }
            } catch (RuntimeException e) {
                // [NOTE] do nothing...
            }
        }
    }

    public static void removeFromPlaylist(ContentResolver resolver, int id, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // Removes every row for this audio id in the playlist; resolver exceptions are not caught
        // here, unlike in the other methods.
        resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + id, null);
    }

}
