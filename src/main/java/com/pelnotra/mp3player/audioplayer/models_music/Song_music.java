/*
 * A plain holder filled through setters. Its fields are public, so duration, albumArt and albumId
 * are read directly. The Parcel constructor and writeToParcel form one format: nine fields in a
 * fixed order, with the Uri written as a nested Parcelable. CREATOR is the entry point the
 * platform uses to rebuild single songs and arrays of them.
 */
package com.pelnotra.mp3player.audioplayer.models_music;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the media store. Parcelable, so lists of songs travel in Intent extras with their
 * Uri.
 */
public class Song_music implements Parcelable {

    /**
     * The media store row id, kept as an int.
     */
    public int id;
    public String title;
    public String artist;
    public String album;
    public String path;
    /**
     * Held as a String; nothing here parses it.
     */
    public String duration;
    public String albumArt;
    public long albumId;
    public Uri uri;

    public Song_music() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * setData and getData write and read path.
     */
    public void setData(String path) {
        this.path = path;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public void setSongUri(Uri uri) {
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getData() {
        return path;
    }

    public Uri getSongUri() {
        return uri;
    }

    /**
     * Must read in exactly writeToParcel's order; a swapped pair of strings would still load
     * without error, but into the wrong fields.
     */
    public Song_music(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        duration = in.readString();
        albumArt = in.readString();
        albumId = in.readLong();
        // Uri's class loader lets readParcelable find the Uri class; a null uri that was written
        // comes back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeString(albumArt);
        dest.writeLong(albumId);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<Song_music> CREATOR = new Creator<Song_music>() {
        @Override
        public Song_music createFromParcel(Parcel in) {
            return new Song_music(in);
        }

        @Override
        public Song_music[] newArray(int size) {
            return new Song_music[size];
        }
    };
}
