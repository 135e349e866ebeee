/*
 * Stand-in for the device's media store (the MediaStore provider, authority "media"), which is a
 * device service and not part of this program. Host use only (Robolectric tests and the start):
 * an in-memory SQLite database with audio, playlists and playlist members; albums, artists and
 * genres are derived from the audio rows as the real store does, and member queries are joined
 * with the audio columns; album art rows (album_id, _data) name the art file that openFile serves
 * read-only. URIs: content://media/<volume>/audio/{media,albums,artists,genres,playlists,
 * albumart}[/id[/members[/id]]] for any volume name ("external", "external_primary"...).
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    /** Audio columns; the first ones are text, from "artist_id" on they are numbers. */
    static final String[] AUDIO_COLS = {"_data", "title", "_display_name", "artist", "album", "genre",
            "mime_type", "volume_name", "artist_id", "album_id", "genre_id", "duration", "date_added",
            "date_modified", "year", "is_music", "_size", "media_type"};

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder cols = new StringBuilder();
        boolean number = false;
        for (String col : AUDIO_COLS) {
            number |= col.equals("artist_id");
            cols.append(", ").append(col).append(number ? " INTEGER" : " TEXT").append(
                    col.equals("date_added") ? " DEFAULT (strftime('%s','now'))" : col.equals("is_music") ? " DEFAULT 1"
                    : col.equals("media_type") ? " DEFAULT 2" : col.equals("volume_name") ? " DEFAULT 'external_primary'" : "");
        }
        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT" + cols + ")");
        db.execSQL("CREATE TABLE names(_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, name TEXT, UNIQUE(kind, name))");
        db.execSQL("CREATE TABLE playlists(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_map(_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE TABLE album_art(_id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER, _data TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, artist_id,"
                + " count(*) AS numsongs, NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY genre_id");
        db.execSQL("CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio");
        db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order, a."
                + TextUtils.join(", a.", AUDIO_COLS) + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /** Table (or view) a URI names, the condition its path adds, and that condition's values. */
    static class Target {
        String table, kind;
        List<String> where = new ArrayList<>(), args = new ArrayList<>();
        boolean item;

        void is(String col, String value) {
            where.add(col + " = ?");
            args.add(value);
        }
    }

    Target target(Uri uri, boolean write) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 3 || !"audio".equals(seg.get(1)))
            throw new IllegalArgumentException("Unknown URI " + uri);
        Target t = new Target();
        t.kind = seg.get(2);
        t.item = seg.size() == 4 || seg.size() == 6;
        boolean members = seg.size() >= 5 && "members".equals(seg.get(4));
        switch (t.kind) {
            case "media": t.table = "audio"; break;
            case "albums": case "artists": t.table = t.kind; break;
            case "genres": t.table = members ? "genre_members" : "genres"; break;
            case "playlists": t.table = members ? (write ? "playlist_map" : "playlist_members") : "playlists"; break;
            case "albumart": t.table = "album_art"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (members) {
            t.is("playlists".equals(t.kind) ? "playlist_id" : "genre_id", seg.get(3));
            if (seg.size() == 6) t.is("playlists".equals(t.kind) ? "_id" : "audio_id", seg.get(5));
        } else if (seg.size() == 4) {
            t.is("album_art".equals(t.table) ? "album_id" : "_id", seg.get(3));
        }
        if (write && !"audio".equals(t.table) && !"playlists".equals(t.table) && !"playlist_map".equals(t.table)
                && !"album_art".equals(t.table))
            throw new UnsupportedOperationException("Read-only URI " + uri);
        return t;
    }

    String where(Target t, String selection) {
        List<String> all = new ArrayList<>(t.where);
        if (!TextUtils.isEmpty(selection)) all.add("(" + selection + ")");
        return all.isEmpty() ? null : TextUtils.join(" AND ", all);
    }

    String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) all.addAll(Arrays.asList(selectionArgs));
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }

    /**
     * No caller permission is checked here, while the device's store refuses other apps' media to
     * callers without the storage or audio permission.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri, false);
        if (TextUtils.isEmpty(sortOrder) && "playlist_members".equals(t.table)) sortOrder = "play_order";
        Cursor c = db.query(t.table, projection, where(t, selection), args(t, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** album_id, artist_id and genre_id follow the names, as the store's scanner keeps them. */
    void deriveIds(ContentValues v) {
        for (String key : new String[]{"album", "artist", "genre"}) {
            if (!v.containsKey(key) || v.containsKey(key + "_id")) continue;
            String name = v.getAsString(key);
            Long id = null;
            if (name != null) {
                db.execSQL("INSERT OR IGNORE INTO names(kind, name) VALUES(?, ?)", new Object[]{key, name});
                id = DatabaseUtils.longForQuery(db, "SELECT _id FROM names WHERE kind = ? AND name = ?",
                        new String[]{key, name});
            }
            v.put(key + "_id", id);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri, true);
        if (t.item && !"playlist_map".equals(t.table)) throw new UnsupportedOperationException("Insert on item " + uri);
        ContentValues v = new ContentValues(values);
        if ("audio".equals(t.table)) deriveIds(v);
        if ("playlist_map".equals(t.table)) v.put("playlist_id", Long.parseLong(t.args.get(0)));
        long id = db.insert(t.table, null, v);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri, true);
        ContentValues v = new ContentValues(values);
        if ("audio".equals(t.table)) deriveIds(v);
        int n = db.update(t.table, v, where(t, selection), args(t, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri, true);
        String where = where(t, selection);
        String[] args = args(t, selectionArgs);
        String sub = "SELECT _id FROM " + t.table + (where == null ? "" : " WHERE " + where);
        if ("audio".equals(t.table)) {
            // The store removes the files of deleted items and their playlist memberships.
            try (Cursor c = db.query("audio", new String[]{"_data"}, where, args, null, null, null)) {
                while (c.moveToNext()) if (c.getString(0) != null) new File(c.getString(0)).delete();
            }
            db.execSQL("DELETE FROM playlist_map WHERE audio_id IN (" + sub + ")", args == null ? new Object[0] : args);
        } else if ("playlists".equals(t.table)) {
            db.execSQL("DELETE FROM playlist_map WHERE playlist_id IN (" + sub + ")", args == null ? new Object[0] : args);
        }
        int n = db.delete(t.table, where, args);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** The art file of the album id in an albumart URI, opened read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri, false);
        String path = null;
        if ("album_art".equals(t.table) && t.item) {
            try (Cursor c = db.query(t.table, new String[]{"_data"}, where(t, null), args(t, null), null, null, null)) {
                if (c.moveToFirst()) path = c.getString(0);
            }
        }
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        Target t = target(uri, false);
        String type = t.item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return type + ("media".equals(t.kind) ? "audio" : t.kind);
    }
}
