/*
 * Immutable name-and-version pair with value semantics: the constructor rejects nulls, equals
 * compares both strings, and hashCode mixes both so equal objects hash alike.
 */
package app.libversion;

public final class LibraryVersion extends LibraryInfo {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryInfo) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.libraryName))
           && (this.version.equals(that.version));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, giving ((1 *
    // 1000003) ^ name hash) * 1000003 ^ version hash; swapping the two values changes the result.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return new StringBuilder()
      .append("LibraryVersion")
      .append("{")
      .append("libraryName=").append(libraryName).append(", ")
      .append("version=").append(version)
      .append("}")
      .toString();
  }
}
