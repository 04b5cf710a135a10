/*
 * Holds one lazily created instance and a lock-guarded set of versions; getRegisteredVersions
 * hands out an unmodifiable copy taken under the set's lock, so later changes to the set do not
 * reach it.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions registered outside the component graph.
 */
public class VersionInfoProvider {
  private static volatile VersionInfoProvider instance;

  private final Set<LibraryVersion> versions = new HashSet<>();

  VersionInfoProvider() {}

  public static VersionInfoProvider getInstance() {
    // Reads the volatile field once when the instance already exists, locking only while it is
    // still null.
    VersionInfoProvider local = instance;
    if (local == null) {
      synchronized (VersionInfoProvider.class) {
        local = instance;
        if (local == null) {
          instance = local = new VersionInfoProvider();
        }
      }
    }
    return local;
  }

  public Set<LibraryVersion> getRegisteredVersions() {
    synchronized (versions) {
      return Collections.unmodifiableSet(new HashSet<>(versions));
    }
  }
}
