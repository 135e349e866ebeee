/*
 * Stand-in: the tag library the app was built with is served by no registry under this name.
 * This small replacement keeps only the members the app calls and hands the real reading and
 * writing of tags on to jaudiotagger (net.jthink:jaudiotagger).
 */
package tagging.audio.core.io;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import tagging.audio.core.exceptions.CannotWriteException;
import tagging.audio.core.model.AudioFile;
import tagging.audio.core.model.AudioTag;

/**
 * Reads an audio file's tag and writes a new tag into the file.
 */
public class AudioFileIO {

    /**
     * Returns null for a file whose format cannot be tagged; a missing or unreadable file throws
     * IOException.
     */
    public AudioFile read(File file) throws IOException {
        org.jaudiotagger.audio.AudioFile audioFile;
        try {
            audioFile = org.jaudiotagger.audio.AudioFileIO.read(file);
        } catch (CannotReadException e) {
            if (!file.exists()) throw new java.io.FileNotFoundException(file.getPath());
            return null;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        Tag tag = audioFile.getTag();
        AudioTag audioTag = null;
        if (tag != null) {
            audioTag = new AudioTag("name");
            audioTag.put("title", tag.getFirst(FieldKey.TITLE));
            audioTag.put("artist", tag.getFirst(FieldKey.ARTIST));
            audioTag.put("album", tag.getFirst(FieldKey.ALBUM));
            audioTag.put("genre", tag.getFirst(FieldKey.GENRE));
        }
        return new AudioFile(audioFile, audioTag);
    }

    /**
     * Writes the fields of tag ("title", "artist", "album", "genre") into file, which was read
     * as audioFile.
     */
    public void write(File file, AudioFile audioFile, AudioTag tag) throws IOException, CannotWriteException {
        org.jaudiotagger.audio.AudioFile target = audioFile.file;
        target.setFile(file);
        Tag fileTag = target.getTagOrCreateAndSetDefault();
        try {
            for (Map.Entry<String, String> field : tag.fields().entrySet()) {
                FieldKey key = FieldKey.valueOf(field.getKey().toUpperCase(java.util.Locale.ROOT));
                if (field.getValue() == null || field.getValue().isEmpty()) {
                    fileTag.deleteField(key);
                } else {
                    fileTag.setField(key, field.getValue());
                }
            }
            target.commit();
        } catch (org.jaudiotagger.audio.exceptions.CannotWriteException e) {
            throw new CannotWriteException(e);
        } catch (org.jaudiotagger.tag.KeyNotFoundException | org.jaudiotagger.tag.FieldDataInvalidException e) {
            throw new CannotWriteException(e);
        }
    }
}
