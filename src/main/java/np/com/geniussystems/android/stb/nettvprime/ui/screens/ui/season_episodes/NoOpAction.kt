/*
 * A shared callback that does nothing when invoked.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

internal object NoOpAction : () -> Unit {
    fun noOp() { /* intentionally empty */ }

    override fun invoke() {
        noOp()
    }
}
