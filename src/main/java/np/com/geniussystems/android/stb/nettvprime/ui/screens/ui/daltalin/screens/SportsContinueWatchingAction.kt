package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

/**
 * Action types for Continue Watching card.
 */
enum class SportsContinueWatchingAction {
    RESUME,
    PLAY,
    REMOVE_FROM_WATCHING,
}
