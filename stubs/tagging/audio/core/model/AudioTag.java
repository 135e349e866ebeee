/*
 * Stand-in: the tag library the app was built with is served by no registry under this name.
 * This small replacement keeps only the members the app calls and hands the real reading and
 * writing of tags on to jaudiotagger (net.jthink:jaudiotagger).
 */
package tagging.audio.core.model;

import java.util.LinkedHashMap;

/**
 * A named set of text fields ("title", "artist", "album", "genre") of one audio file.
 */
public class AudioTag {

    public final String name;
    final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

    public AudioTag(String name) {
        this.name = name;
    }

    public void put(String key, String value) {
        fields.put(key, value);
    }

    /**
     * The fields in the order they were put.
     */
    public java.util.Map<String, String> fields() {
        return fields;
    }

    public String getGenre() {
        return fields.get("genre");
    }
}
