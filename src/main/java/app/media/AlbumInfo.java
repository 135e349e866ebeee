/*
 * Plain holder pairing an album name with a count.
 */
package app.media;

public class AlbumInfo {
    public String name;
    public int count;
}
