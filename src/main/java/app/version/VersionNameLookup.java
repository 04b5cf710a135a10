package app.version;

import versioninfo.VersionInfoHolder;

/**
 * Reads the version string from {@link VersionInfoHolder}, or returns null when that class is
 * not available.
 */
public final class VersionNameLookup {
  public static String getVersionName() {
    try {
      return VersionInfoHolder.current.toString();
    } catch (NoClassDefFoundError err) {
      return null;
    }
  }
}
