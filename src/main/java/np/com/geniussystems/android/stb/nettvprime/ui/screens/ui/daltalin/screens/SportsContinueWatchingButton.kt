/*
 * Holds the label, the normal and focused icon ids, and the action for one sports
 * continue-watching button.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

data class SportsContinueWatchingButton(
    val text: String,
    val iconId: Int,
    val focusedIconId: Int,
    val action: SportsContinueWatchingAction
)
