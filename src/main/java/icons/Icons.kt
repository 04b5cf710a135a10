package icons

import np.com.geniussystems.android.stb.nettvprime.R

/** Icons of the detail screen's buttons, each with its focused form. */
object DetailIcons {
    val play = R.drawable.ic_play
    val playFocused = R.drawable.ic_play_focused
    val seasons = R.drawable.ic_seasons
    val seasonsFocused = R.drawable.ic_seasons_focused
    val addToList = R.drawable.ic_add
    val addToListFocused = R.drawable.ic_add_focused
    val removeWatching = R.drawable.ic_remove
    val removeWatchingFocused = R.drawable.ic_remove_focused
}

/** Icons of a bundle screen with no content or a failed load. */
object BundleStateIcons {
    val Empty = R.drawable.ic_empty_state
    val Error = R.drawable.ic_error
}
