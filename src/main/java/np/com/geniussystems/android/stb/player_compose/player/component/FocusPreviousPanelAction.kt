/*
 * D-pad left handler that asks the panel callback to move focus, passing the left key code.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

internal class FocusPreviousPanelAction(
    private val onPanelFocusRequest: (Int) -> Unit
) : () -> Unit {
    override fun invoke() = focusPreviousPanel()

    fun focusPreviousPanel() {
        // KEYCODE_DPAD_LEFT
        onPanelFocusRequest(21)
    }
}
