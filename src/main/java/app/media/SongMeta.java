/*
 * Plain holder for a song's title, album, path and favorite flag.
 */
package app.media;

public class SongMeta {
    public String title;
    public String album;
    public boolean isFavorite;
    public String path;
}
