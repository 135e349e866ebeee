package app.libversion;

/** Component that reports the libraries in use. */
public interface HeartBeatProvider {
}
