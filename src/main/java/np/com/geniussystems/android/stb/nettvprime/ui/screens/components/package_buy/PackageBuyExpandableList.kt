package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy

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
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.AppFontFamily
import theme.CardBackground
import theme.FocusedButtonColor
import theme.FocusedButtonTextColor
import theme.TextPrimary
import theme.TextSecondary
import theme.appTypography

/**
 * The rows of a package purchase: expandable choices (ENTER opens a row's choices, ENTER on an
 * enabled choice, the first one below the row, reports (row, choice) and closes them), the amount, the offer duration (only for
 * an offer) and the buttons ("Cancel" cancels, the other one purchases). Focus starts on the first
 * row from [focusIndex] that takes focus; BACK reports [onBackPressed].
 */
@Composable
fun PackageBuyExpandableList(
    modifier: Modifier,
    items: List<ExpandableItem>,
    onSelectionChanged: (Int, Int) -> Unit,
    onInnerExpandedItemFocused: (Boolean) -> Unit,
    focusIndex: Int,
    onPurchaseClick: () -> Unit,
    onBackPressed: () -> Unit,
    onCancel: () -> Unit,
    isOffer: Boolean
) {
    var expandedIndex by remember { mutableIntStateOf(-1) }
    // The row whose choice was just made: it takes focus back once its choices are gone.
    var refocusIndex by remember { mutableIntStateOf(-1) }
    val rowRequesters = remember(items.size) { List(items.size) { FocusRequester() } }
    val target = remember(focusIndex, items.size) {
        (focusIndex until items.size).firstOrNull { takesFocus(items[it].type) }
    }

    LazyColumn(
        modifier = modifier
            .padding(horizontal = sws(24), vertical = shs(16))
            .onKeyEvent {
                if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN && it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed()
                    true
                } else false
            },
        verticalArrangement = Arrangement.spacedBy(shs(8))
    ) {
        items.forEachIndexed { index, item ->
            // Keyed, so a focused row keeps its node when another row's choices close above it.
            item(key = index) {
                // Lazy rows: the first focusable one takes focus once it is laid out.
                if (index == target) LaunchedEffect(focusIndex, items.size) { rowRequesters[index].requestFocus() }
                if (index == refocusIndex) LaunchedEffect(refocusIndex) {
                    rowRequesters[index].requestFocus()
                    refocusIndex = -1
                }
                when (item.type) {
                    ExpandableItemType.EXPANDABLE -> FocusRow(
                        label = item.title,
                        value = (if (expandedIndex == index) "▲  " else "▼  ") + item.subtitle,
                        requester = rowRequesters[index],
                        onEnter = {
                            expandedIndex = if (expandedIndex == index) -1 else index
                            onInnerExpandedItemFocused(expandedIndex == index)
                        }
                    )

                    ExpandableItemType.BUTTON -> FocusRow(
                        label = item.title,
                        value = "",
                        requester = rowRequesters[index],
                        onEnter = { if (item.subtitle == "Cancel") onCancel() else onPurchaseClick() }
                    )

                    ExpandableItemType.OFFER -> if (isOffer && item.subtitle.isNotEmpty()) InfoRow(item)

                    else -> InfoRow(item)
                }
            }
            if (item.type == ExpandableItemType.EXPANDABLE && expandedIndex == index) {
                item.innerExpandableItem.forEachIndexed { innerIndex, inner ->
                    item(key = "$index/$innerIndex") {
                        val innerRequester = remember { FocusRequester() }
                        FocusRow(
                            label = (if (inner.isSelected) "✓  " else "    ") + inner.value +
                                if (inner.isOffer) "  (Offer)" else "",
                            value = "",
                            requester = innerRequester,
                            disabled = inner.isDisabled,
                            inset = true,
                            onEnter = {
                                if (!inner.isDisabled) {
                                    onSelectionChanged(index, innerIndex)
                                    expandedIndex = -1
                                    onInnerExpandedItemFocused(false)
                                    refocusIndex = index
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/** A label and its value (after its currency code), not focusable. */
@Composable
private fun InfoRow(item: ExpandableItem) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = sws(16), vertical = shs(8)),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = item.title, style = appTypography(AppFontFamily).bodyStyle.copy(color = TextSecondary, fontSize = sfs(18f)))
        Text(
            text = listOfNotNull(item.currencyCode, item.subtitle).joinToString(" "),
            style = appTypography(AppFontFamily).bodyStyle.copy(color = TextPrimary, fontSize = sfs(18f))
        )
    }
}

private fun takesFocus(type: ExpandableItemType) =
    type == ExpandableItemType.EXPANDABLE || type == ExpandableItemType.BUTTON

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
    val content = when {
        focused -> FocusedButtonTextColor
        disabled -> TextSecondary.copy(alpha = 0.5f)
        else -> TextPrimary
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (inset) sws(24) else sws(0))
            .focusRequester(requester)
            .onKeyEvent {
                val key = it.nativeKeyEvent
                if (key.action == KeyEvent.ACTION_DOWN &&
                    (key.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || key.keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    onEnter()
                    true
                } else false
            }
            .focusable(interactionSource = interaction)
            .background(if (focused) FocusedButtonColor else if (inset) Color.Transparent else CardBackground, RoundedCornerShape(8))
            .padding(horizontal = sws(16), vertical = shs(10)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, style = appTypography(AppFontFamily).bodyStyle.copy(color = content, fontSize = sfs(18f)))
        if (value.isNotEmpty()) Text(text = value, style = appTypography(AppFontFamily).bodyStyle.copy(color = content, fontSize = sfs(18f)))
    }
}
