/*
 * Builds a (String) -> Unit callback that writes each received string into textState and then sets
 * visibleState to true; later calls overwrite the text.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.MutableState

// Sets the text and raises the flag
internal fun textStateFlagSetter(
    textState: MutableState<String>,
    visibleState: MutableState<Boolean>
): (String) -> Unit =
        object : (String) -> Unit {
            override fun invoke(s: String) {
                textState.value = s
                visibleState.value = true
            }
        }
