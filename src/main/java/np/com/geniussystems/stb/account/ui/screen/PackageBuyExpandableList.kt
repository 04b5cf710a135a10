/*
 * Renders a purchase summary as a lazy column in which only expandable, button and coupon rows can
 * take focus, and the first such row at or after focusIndex is focused. At most one expandable row
 * is open at a time, and it is tracked in expandedIndex. Its choices are added as extra lazy items
 * right after it. Picking an enabled choice reports it, closes the row and moves focus back to
 * that row. onExpandedChange tells the caller each time a row is opened or closed.
 */
package np.com.geniussystems.stb.account.ui.screen

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
import theme.CardBackground
import theme.FocusedButtonColor
import theme.FocusedButtonTextColor
import theme.TextPrimary
import theme.TextSecondary
import theme.appTypography

/**
 * The rows of a purchase: titles and label/value rows, expandable choices (Enter opens the choices,
 * Enter on an enabled choice reports (row, choice) and closes them), the buttons (Cancel, any other
 * button proceeds) and Apply Coupon. Focus starts on the first row from [focusIndex] that takes
 * focus; Back reports [onBack].
 */
@Composable
fun PackageBuyExpandableList(
    modifier: Modifier,
    items: List<ExpandableItem>,
    onItemSelected: (Int, Int) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    focusIndex: Int,
    onProceed: () -> Unit,
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onApplyCoupon: () -> Unit = {}
) {
    // -1 means no row is open; any other value is an index into items, so opening one row
    // implicitly closes any other.
    var expandedIndex by remember { mutableIntStateOf(-1) }
    // One requester per item, matched by index and remade when the item count changes; title,
    // offer and other info rows get one but never attach it.
    val rowRequesters = remember(items.size) { List(items.size) { FocusRequester() } }

    // Example: focusIndex 1 over types TITLE, OFFER, TITLE, BUTTON gives 3; if no row from
    // focusIndex onward takes focus, target is null and nothing requests focus.
    val target = remember(focusIndex, items.size) { (focusIndex until items.size).firstOrNull { takesFocus(items[it].type) } }
    // A screen over this one (the payment) takes the focus; when it goes, this one shows again and takes it back.
    val shown = LocalLifecycleOwner.current.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.STARTED)

    LazyColumn(
        modifier = modifier
            .padding(horizontal = 24.swdp, vertical = 16.shdp)
            .onKeyEvent {
                // Only the key-down of Back is handled, and it is consumed; its key-up and every
                // other key not consumed by a row fall through.
                if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN && it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                    onBack()
                    true
                } else false
            },
        verticalArrangement = Arrangement.spacedBy(8.shdp)
    ) {
        items.forEachIndexed { index, item ->
            item {
                // The rows are lazy items: the first focusable one takes focus once it is laid out and shown.
                if (index == target && shown) LaunchedEffect(focusIndex, items.size) { rowRequesters[index].requestFocus() }
                when (item.type) {
                    ExpandableItemType.TITLE -> Text(
                        text = item.title,
                        color = TextPrimary,
                        style = appTypography.heading,
                        modifier = Modifier.padding(bottom = 8.shdp)
                    )

                    // The arrow shows the state: a value "12 months" reads "▼  12 months" closed
                    // and "▲  12 months" open. Enter on the open row sets -1 and reports false; on
                    // any other row it opens this one and reports true, without a separate false
                    // for the row it replaced.
                    ExpandableItemType.EXPANDABLE -> FocusRow(
                        label = item.title,
                        value = (if (expandedIndex == index) "▲  " else "▼  ") + item.value,
                        requester = rowRequesters[index],
                        onEnter = {
                            expandedIndex = if (expandedIndex == index) -1 else index
                            onExpandedChange(expandedIndex == index)
                        }
                    )

                    ExpandableItemType.BUTTON, ExpandableItemType.APPLY_COUPON -> FocusRow(
                        label = item.title,
                        value = "",
                        requester = rowRequesters[index],
                        onEnter = {
                            when {
                                item.type == ExpandableItemType.APPLY_COUPON -> onApplyCoupon()
                                // Buttons are told apart by exact title: only "Cancel" cancels,
                                // and every other button, whatever its title, proceeds.
                                item.title == "Cancel" -> onCancel()
                                else -> onProceed()
                            }
                        }
                    )

                    // The offer row shows only for a sale that names its offer duration.
                    ExpandableItemType.OFFER -> if (item.value.isNotEmpty()) InfoRow(item)

                    else -> InfoRow(item)
                }
            }
            // Choices exist as lazy items only while their row is open, so closing the row removes
            // them along with their requesters.
            if (item.type == ExpandableItemType.EXPANDABLE && expandedIndex == index) {
                item.innerList.forEachIndexed { innerIndex, inner ->
                    item {
                        // Each choice has its own requester, which lives only while that choice is
                        // composed.
                        val innerRequester = remember { FocusRequester() }
                        // Runs once when the choice first appears, so opening a row moves focus to
                        // its selected choice; with none selected, focus stays on the row.
                        LaunchedEffect(Unit) { if (inner.isSelected) innerRequester.requestFocus() }
                        FocusRow(
                            label = (if (inner.isSelected) "✓  " else "    ") + inner.value,
                            value = "",
                            requester = innerRequester,
                            disabled = inner.isDisabled,
                            inset = true,
                            onEnter = {
                                if (!inner.isDisabled) {
                                    onItemSelected(index, innerIndex)
                                    expandedIndex = -1
                                    onExpandedChange(false)
                                    // Focus returns to the row itself, so it is not lost when the
                                    // focused choice is removed on the next recomposition.
                                    rowRequesters[index].requestFocus()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/** A label and its value (with its currency code), unfocusable. */
@Composable
private fun InfoRow(item: ExpandableItem) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.swdp, vertical = 8.shdp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = item.title, color = TextSecondary, style = appTypography.bodyLarge)
        // A null currencyCode is dropped: code "C" and value "500" give "C 500", while no code
        // gives just "500".
        Text(
            text = listOfNotNull(item.currencyCode, item.value).joinToString(" "),
            color = TextPrimary,
            style = appTypography.bodyLarge
        )
    }
}

/**
 * The types that are drawn as FocusRow; the initial focus target is searched among these only.
 */
private fun takesFocus(type: ExpandableItemType) =
    type == ExpandableItemType.EXPANDABLE || type == ExpandableItemType.BUTTON || type == ExpandableItemType.APPLY_COUPON

@Composable
private fun FocusRow(
    label: String,
    value: String,
    requester: FocusRequester,
    onEnter: () -> Unit,
    disabled: Boolean = false,
    inset: Boolean = false
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Focus takes priority over disabled, so a disabled choice can still be focused and look
    // focused; only its Enter is ignored, by the caller's onEnter.
    val content = when {
        focused -> FocusedButtonTextColor
        disabled -> TextSecondary.copy(alpha = 0.5f)
        else -> TextPrimary
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (inset) 24.swdp else 0.swdp)
            .focusRequester(requester)
            .onKeyEvent {
                val key = it.nativeKeyEvent
                // DPAD center and Enter act on key-down only and are consumed; arrows and other
                // keys go on to focus navigation.
                if (key.action == KeyEvent.ACTION_DOWN &&
                    (key.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || key.keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    onEnter()
                    true
                } else false
            }
            .focusable(interactionSource = interaction)
            .background(if (focused) FocusedButtonColor else if (inset) Color.Transparent else CardBackground, RoundedCornerShape(8))
            .padding(horizontal = 16.swdp, vertical = 10.shdp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = content, style = appTypography.bodyLarge)
        // An empty value leaves only the label, which is how buttons and choices are drawn.
        if (value.isNotEmpty()) Text(text = value, color = content, style = appTypography.bodyLarge)
    }
}
