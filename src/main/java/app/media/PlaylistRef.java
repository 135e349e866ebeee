/*
 * Plain holder for a playlist's id and name.
 */
package app.media;

public class PlaylistRef {
    public long id;
    public String name;

}
