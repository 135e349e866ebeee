/*
 * Process-wide holder of a set of library entries, created lazily by getInstance using
 * double-checked locking.
 */
package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {
  public final Set<LibraryInfo> libraries = new HashSet<>();
  public static volatile LibraryVersionRegistry instance;

  public static LibraryVersionRegistry getInstance() {
    // The volatile field is read once into a local on the fast path; the second check inside the
    // lock stops two threads from each creating an instance.
    LibraryVersionRegistry localInstance = instance;
    if (localInstance == null) {
      synchronized (LibraryVersionRegistry.class) {
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new LibraryVersionRegistry();
        }
      }
    }
    return localInstance;
  }

  /**
   * Returns a read-only view of the live set; the lock covers only creating the view, not later
   * reads through it.
   */
  public Set<LibraryInfo> getLibraries() {
    synchronized (libraries) {
      return Collections.unmodifiableSet(libraries);
    }
  }
}
