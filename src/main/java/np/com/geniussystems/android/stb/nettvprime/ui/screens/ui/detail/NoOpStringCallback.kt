package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

// Shared no-op callback.
internal val NoOpStringCallback: (String) -> Unit = {}
