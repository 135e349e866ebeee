/*
 * Stand-in: the tag library the app was built with is served by no registry under this name.
 * This small replacement keeps only the members the app calls and hands the real reading and
 * writing of tags on to jaudiotagger (net.jthink:jaudiotagger).
 */
package tagging.audio.core.model;

/**
 * An audio file read by AudioFileIO, with the tag it holds.
 */
public class AudioFile {

    public final org.jaudiotagger.audio.AudioFile file;
    final AudioTag tag;

    public AudioFile(org.jaudiotagger.audio.AudioFile file, AudioTag tag) {
        this.file = file;
        this.tag = tag;
    }

    /**
     * The file's tag, or null when the file has none.
     */
    public AudioTag getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return String.valueOf(file.getFile());
    }
}
