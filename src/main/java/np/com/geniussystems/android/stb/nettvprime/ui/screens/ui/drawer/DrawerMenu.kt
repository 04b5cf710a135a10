/*
 * Draws the side drawer's entries from the view model's item list as icon rows, with labels only
 * while open, and forwards a click's index and enum to the caller. Focus has two levels. The
 * column itself is a focus target that passes focus on to the selected entry. Each entry holds its
 * own focus flag for its colours and icon. When focus leaves the whole menu, the column writes to
 * the view model's menu-open state. The focus requesters are matched to entries by position, so
 * `selectedIndex` must index into the same list the view model returns.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.drawer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItem
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItemEnum
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DrawerViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * All entries share one pair of icons, so only the label and the carried enum tell them apart. The
 * `when` is an expression over the enum, so adding a constant to `DrawerItemEnum` will not compile
 * until it gets a label here.
 */
private fun DrawerItemEnum.toDrawerItem(): DrawerItem = DrawerItem(
    R.drawable.ic_drawer_item,
    R.drawable.ic_drawer_item_focused,
    when (this) {
        DrawerItemEnum.SEARCH -> "Search"
        DrawerItemEnum.HOME -> "Home"
        DrawerItemEnum.MOVIES -> "Movies"
        DrawerItemEnum.SHOWS -> "Shows"
        DrawerItemEnum.DALTALIN -> "DaltaLin"
        DrawerItemEnum.MY_LIST -> "My List"
        DrawerItemEnum.PROFILE -> "Profile"
    },
    this
)

/**
 * The drawer's entries in the view model's order; the selected one is marked, the focused one
 * inverted. Labels show only while the drawer is open (enabled).
 */
@Composable
fun DrawerMenu(
    modifier: Modifier,
    onItemClick: (Int, DrawerItemEnum) -> Unit,
    enabled: Boolean,
    selectedIndex: Int,
    drawerViewModel: DrawerViewModel
) {
    // Until the LiveData emits, the list is empty: no rows are drawn and no requesters exist.
    val items by drawerViewModel.getDrawerItems().observeAsState(emptyList())
    // Requesters are rebuilt only when the count changes, so a reorder with the same count keeps
    // them bound by index, not by entry.
    val requesters = remember(items.size) { List(items.size) { FocusRequester() } }
    // Holds the previous `hasFocus` so the handler below can see the step from having focus to
    // losing it. Without it, the open state would be written on every focus event that finds no
    // focus.
    var menuHadFocus by remember { mutableStateOf(false) }
    // Focus given to the menu (a screen's requestFocus, even while an entry holds it) passes on to
    // the selected entry; focus that leaves it (RIGHT) hands over to the content: the menu state the
    // screens read turns open.
    Column(
        modifier = modifier
            .onFocusChanged {
                // `isFocused` is true only when the column node itself holds focus, not one of its
                // rows. `getOrNull` makes a `selectedIndex` outside the list (for example -1, or
                // any index before items load) leave focus on the column.
                if (it.isFocused) requesters.getOrNull(selectedIndex)?.requestFocus()
                // Moving between entries keeps `hasFocus` true, so the open state is written only
                // when focus leaves the menu as a whole.
                if (menuHadFocus && !it.hasFocus) drawerViewModel.getMenuOpenState().value = true
                // This must run after the check above, so that the check compares against the
                // previous event.
                menuHadFocus = it.hasFocus
            }
            .focusTarget(),
        verticalArrangement = Arrangement.spacedBy(8.shdp)
    ) {
        items.forEachIndexed { index, itemEnum ->
            val item = itemEnum.toDrawerItem()
            // Each row keeps its own focus flag, remembered at that row's position in the loop.
            var focused by remember { mutableStateOf(false) }
            // Selection is matched by position, not by enum.
            val selected = index == selectedIndex
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(requesters[index])
                    .onFocusChanged { focused = it.isFocused }
                    .clickable { onItemClick(index, itemEnum) }
                    .background(
                        when {
                            // Focus wins over selection, so a focused selected entry shows white
                            // rather than the translucent tint.
                            focused -> Color.White
                            // White with a low alpha gives a faint tint behind the selected entry.
                            selected -> Color(0x33FFFFFF)
                            else -> Color.Transparent
                        },
                        RoundedCornerShape(8.swdp)
                    )
                    .padding(horizontal = 12.swdp, vertical = 8.shdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label stays the content description even when the text is hidden, so closed
                // entries still carry a name.
                Image(
                    painter = painterResource(if (focused) item.focusedIconResId else item.iconResId),
                    contentDescription = item.label,
                    modifier = Modifier.size(24.swdp)
                )
                // Closing the drawer only drops the text. Icons, focus and clicks keep working
                // while it is closed.
                if (enabled) {
                    Text(
                        text = item.label,
                        color = if (focused) Color.Black else Color.White,
                        modifier = Modifier.padding(start = 12.swdp)
                    )
                }
            }
        }
    }
}
