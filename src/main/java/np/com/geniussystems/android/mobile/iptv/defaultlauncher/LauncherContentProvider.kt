package np.com.geniussystems.android.mobile.iptv.defaultlauncher

/**
 * The launcher's provider: it holds no data, but as a declared provider it is created when the
 * app's process starts (e.g. at boot, before the boot receiver runs).
 */
class LauncherContentProvider : DummyContentProvider()
