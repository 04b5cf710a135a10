/*
 * Debounces a selection callback: the returned lambda runs onSelect only while unlocked and then
 * locks; the LaunchedEffect, keyed on the lock, clears it after 800 ms, so presses in between are
 * dropped, not queued.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay

/**
 * Wraps [onSelect] so that repeated selections are ignored until
 * 800 ms have passed since the last accepted one.
 */
@Composable
fun rememberDaltaLinGuardedSelect(
    onSelect: () -> Unit
): () -> Unit {
    // Keeps the remembered lambda calling the newest onSelect without rebuilding it.
    val onSelectState = rememberUpdatedState(newValue = onSelect)
    val isLocked = remember { mutableStateOf(value = false) }

    LaunchedEffect(key1 = isLocked.value) {
        if (isLocked.value) {
            delay(800)
            isLocked.value = false
        }
    }

    return remember {
        {
            if (!isLocked.value) {
                isLocked.value = true
                onSelectState.value.invoke()
            }
        }
    }
}
