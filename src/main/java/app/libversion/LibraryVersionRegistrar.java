/*
 * Turns a set of library entries into one version string, built once in the constructor and kept
 * next to the registry.
 */
package app.libversion;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionRegistrar implements HeartBeatProvider {

  public final LibraryVersionRegistry registry;
  public final String versionString;

  public LibraryVersionRegistrar(Set<LibraryInfo> libraries, LibraryVersionRegistry registry) {
    this.versionString = formatLibraries(libraries);
    this.registry = registry;
  }

  /**
   * Joins each entry as name/version with single spaces, in the set's iteration order. For
   * example, (core, 1.0) and (ui, 2.1) give "core/1.0 ui/2.1", and an empty set gives an empty
   * string; every element must be a LibraryVersion.
   */
  public static String formatLibraries(Set<LibraryInfo> libraries) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<LibraryInfo> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryInfo info = iterator.next();
      builder.append(((LibraryVersion) info).libraryName)
          .append('/')
          .append(((LibraryVersion) info).version);
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

}
