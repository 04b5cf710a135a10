package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import android.util.Log

/** Logs a "back" event and invokes the back callback. */
internal class BackButtonAction(
    private val onBack: () -> Unit
) : () -> Unit {
    private fun onBackClick() {
        Log.d("BackHandlerButton", "back")
        // onBack is invoked on every call, with no condition, after the tagged entry.
        onBack.invoke()
    }

    override fun invoke() {
        onBackClick()
    }
}
