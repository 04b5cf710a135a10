/*
 * Singleton callback for slots that require an action but should do nothing.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

/** Action that does nothing. */
internal object NoOpAction : () -> Unit {
    private fun doNothing() {}

    override fun invoke() {
        doNothing()
    }
}
