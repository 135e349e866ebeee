/*
 * Plain holder for a track's title, artist and track number.
 */
package app.media;

public class TrackInfo {

    public String title;
    public String artist;
    public int trackNumber;

}
