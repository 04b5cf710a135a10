/*
 * Provides a user agent built from every LibraryVersion in the Firebase component container,
 * followed by any versions held by the VersionInfoProvider singleton. component() declares the set
 * dependency and the factory. The container's set is formatted once at construction, while the
 * provider's versions are formatted again on each getUserAgent call.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Component Provider for UserAgentProvider
 *
 */
public class LibraryVersionComponent implements UserAgentProvider {

  /**
   * Space-separated "library/version" entries.
   */
  private final String versionString;
  private final VersionInfoProvider versionInfoProvider;

  LibraryVersionComponent(Set<LibraryVersion> libraryVersions,
      VersionInfoProvider versionInfoProvider) {
    this.versionString = buildVersionString(libraryVersions);
    this.versionInfoProvider = versionInfoProvider;
  }

  public static Component<UserAgentProvider> component() {
    return Component
        .builder(UserAgentProvider.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(
            container ->
                new LibraryVersionComponent(
                    container.setOf(LibraryVersion.class), VersionInfoProvider.getInstance()))
        .build();
  }

  /**
   * Joins entries as "name/version" with single spaces in the set's iteration order; {a 1.0, b
   * 2.1} gives "a/1.0 b/2.1", and an empty set gives "".
   */
  private static String buildVersionString(Set<LibraryVersion> libraryVersions) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraryVersions.iterator();
    while (iterator.hasNext()) {
      LibraryVersion libraryVersion = iterator.next();
      builder.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // Returning the cached string alone avoids a trailing space when the provider holds no
    // versions.
    if (versionInfoProvider.getRegisteredVersions().isEmpty()) {
      return versionString;
    }
    return versionString + " " + buildVersionString(versionInfoProvider.getRegisteredVersions());
  }
}
