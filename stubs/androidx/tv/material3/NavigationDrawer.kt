// Stand-in for androidx.tv:tv-material (androidx.tv.material3), which no registry serves: the
// NavigationDrawer with its DrawerState, laid out with compose foundation (drawer beside the content).
package androidx.tv.material3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

enum class DrawerValue { Closed, Open }

class DrawerState(initialValue: DrawerValue = DrawerValue.Closed) {
    var currentValue by mutableStateOf(initialValue)
        private set

    fun setValue(drawerValue: DrawerValue) {
        currentValue = drawerValue
    }
}

/**
 * Uses remember, so the drawer's value is lost when the activity is recreated; the library's
 * rememberDrawerState keeps it with rememberSaveable.
 */
@Composable
fun rememberDrawerState(initialValue: DrawerValue): DrawerState = remember { DrawerState(initialValue) }

interface NavigationDrawerScope {
    val hasFocus: Boolean
}

@Composable
fun NavigationDrawer(
    drawerContent: @Composable NavigationDrawerScope.(DrawerValue) -> Unit,
    modifier: Modifier = Modifier,
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    content: @Composable () -> Unit
) {
    var drawerFocused by remember { mutableStateOf(false) }
    val scope = object : NavigationDrawerScope {
        override val hasFocus: Boolean get() = drawerFocused
    }
    Row(modifier) {
        Box(Modifier.fillMaxHeight().onFocusChanged {
            drawerFocused = it.hasFocus
            drawerState.setValue(if (it.hasFocus) DrawerValue.Open else DrawerValue.Closed)
        }) {
            scope.drawerContent(drawerState.currentValue)
        }
        Box(Modifier.weight(1f)) { content() }
    }
}
