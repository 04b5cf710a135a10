package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.MutableState

// Callback that sets the shared text state and makes it visible
internal fun textStateSetter(
    textState: MutableState<String>,
    visibleState: MutableState<Boolean>
): (String) -> Unit =
        object : (String) -> Unit {
            // Sets the text, then makes it visible; repeated calls overwrite the text and leave it
            // shown.
            override fun invoke(s: String) {
                textState.value = s
                visibleState.value = true
            }
        }
