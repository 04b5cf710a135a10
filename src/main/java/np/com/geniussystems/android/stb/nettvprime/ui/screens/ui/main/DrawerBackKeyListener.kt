/*
 * Turns remote key presses into drawer back handling. On a Back key press it runs
 * onDrawerItemClick with the currently selected drawer item and reports the event as consumed.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItemEnum
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DrawerViewModel

class DrawerBackKeyListener(
    private val drawerViewModel: DrawerViewModel,
    private val context: Context,
    private val selectedItem: State<DrawerItemEnum>
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // Only KeyDown is handled, so the matching KeyUp returns false; without this filter one
        // press would run the back step twice.
        return if (it.type == KeyEventType.KeyDown) {
            when (it.key) {
                Key.Back -> {
                    // selectedItem is read at press time, so the listener follows selection
                    // changes without being rebuilt.
                    onDrawerItemClick(
                        drawerViewModel = drawerViewModel,
                        drawerItemEnum = selectedItem.value,
                        context = context
                    )
                    true
                }

                else -> false
            }
        } else false
    }
}
