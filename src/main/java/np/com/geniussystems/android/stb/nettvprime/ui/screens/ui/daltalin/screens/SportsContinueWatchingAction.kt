package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

/**
 * Action types for Continue Watching card.
 */
private enum class SportsContinueWatchingAction {
    /**
     * Declared private, so only code in this file can refer to these values.
     */
    RESUME,
    PLAY,
    REMOVE_FROM_WATCHING,
}
