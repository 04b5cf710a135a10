/*
 * Pairs a library name with its version; create builds a private immutable holder, and Value keeps
 * Object's equals and hashCode, so two instances with equal fields stay distinct in a set.
 */
package app.version;

/**
 * One library's name and version, as it appears in the user agent ("name/version").
 */
public abstract class LibraryVersion {
  public static LibraryVersion create(String libraryName, String version) {
    return new Value(libraryName, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();

  private static final class Value extends LibraryVersion {
    private final String libraryName;
    private final String version;

    Value(String libraryName, String version) {
      this.libraryName = libraryName;
      this.version = version;
    }

    @Override
    public String getLibraryName() {
      return libraryName;
    }

    @Override
    public String getVersion() {
      return version;
    }
  }
}
