/*
 * Supplies a shared action that does nothing, for slots that require a () -> Unit.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
