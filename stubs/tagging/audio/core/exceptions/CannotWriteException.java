/*
 * Stand-in: the tag library the app was built with is served by no registry under this name.
 * This small replacement keeps only the members the app calls and hands the real reading and
 * writing of tags on to jaudiotagger (net.jthink:jaudiotagger).
 */
package tagging.audio.core.exceptions;

/**
 * The tags could not be written into the file.
 */
public class CannotWriteException extends Exception {

    public CannotWriteException(Throwable cause) {
        super(cause);
    }
}
