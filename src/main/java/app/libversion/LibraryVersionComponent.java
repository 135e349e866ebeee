/*
 * Factory that builds a LibraryVersionRegistrar from every LibraryInfo the container holds, plus
 * the shared registry singleton.
 */
package app.libversion;

import app.components.ComponentContainer;
import app.components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory {
  public static final LibraryVersionComponent instance = new LibraryVersionComponent();

  @Override
  public Object create(ComponentContainer container) {
    return new LibraryVersionRegistrar(
        container.getAll(LibraryInfo.class),
        LibraryVersionRegistry.getInstance());
  }
}
