package app.version;

import kotlin.KotlinVersion;

/**
 * Reads the version string from {@link KotlinVersion}, or returns null when that class is
 * not available.
 */
public final class VersionNameLookup {
  public static String getVersionName() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError err) {
      return null;
    }
  }
}
