package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

/**
 * Where a DaltaLin bundle screen was when playback left it: the bundle, the tab, the focused row,
 * column and episode, and whether focus was on the masthead.
 */
data class RestoreState(
    val contentId: String,
    val isEpisodesTab: Boolean,
    val rowIndex: Int,
    val columnIndex: Int,
    val episodeIndex: Int,
    val restoreToMasthead: Boolean = false
)
