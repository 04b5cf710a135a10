/*
 * D-pad right handler that asks the panel callback to move focus, passing the right key code.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

internal class FocusNextPanelAction(
    private val onPanelFocusRequest: (Int) -> Unit
) : () -> Unit {
    override fun invoke() = focusNextPanel()

    fun focusNextPanel() {
        // KEYCODE_DPAD_RIGHT
        onPanelFocusRequest(22)
    }
}
