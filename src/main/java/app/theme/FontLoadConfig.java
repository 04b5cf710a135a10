package app.theme;

/**
 * Whether text appearances load their font resources synchronously (off by default: fonts load
 * asynchronously and are applied when ready).
 */
public final class FontLoadConfig {
  private static boolean loadSynchronously;

  private FontLoadConfig() {}

  public static boolean shouldLoadSynchronously() {
    return loadSynchronously;
  }
}
