/*
 * Both methods behave the same: each returns a fresh builder, and a null s starts it with "null".
 */
package app.util;

/**
 * Builds debug texts: each call gives a StringBuilder that starts with the given text.
 */
public class DebugLog {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
