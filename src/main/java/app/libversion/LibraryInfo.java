package app.libversion;

/** A library the app is built with, as a container component. */
public abstract class LibraryInfo {
}
