/*
 * Draws one rounded, focusable search-history chip that shows a label cut to ten characters plus
 * an ellipsis, with an optional history icon. Its colours follow the focus state collected from
 * its interaction source. Key-down presses of back call onBackPressed, and select keys pass the
 * full label to onItemClicked. Gaining focus also resets the activity-scoped SearchViewModel's
 * selected index to -1.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import assets.R
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import theme.ChipIcon
import theme.ChipText
import theme.DefaultChipBackground
import theme.FocusedChipBackground
import theme.FocusedChipContent
import theme.IconChipBackground
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun SearchHistoryItemChip(
    modifier: Modifier,
    focusRequester: FocusRequester,
    label: String,
    showIcon: Boolean,
    onItemClicked: (String) -> Unit,
    onBackPressed: () -> Unit
) {
    // Remembered so the same source survives recomposition; focusable reports focus to it, and
    // that drives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Read at composition from the collected focus state, so every colour choice below reflects
    // the chip's focus at that moment.
    var isFocused = interactionSource.collectIsFocusedAsState().value
    val currentActivity = ((LocalContext.current) as? ComponentActivity) ?: error(
            "Context is not of type ${ComponentActivity::class.java}"
        )
    val viewModel = hiltViewModel<SearchViewModel>(currentActivity)
    isFocused.toString()

    Box(
        modifier = modifier
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
                // Runs on each gain of focus, not on loss.
                if (isFocused) viewModel.setSelectedIndex(-1)
            }
            .focusable(interactionSource = interactionSource)
            .onKeyEvent { keyEvent ->
                // Key down only: 4 = back; 23, 66, 160 = d-pad center, enter, numpad enter
                keyEvent.nativeKeyEvent.run {
                    when {
                        // Key-up and other actions return false, so they are left unconsumed and
                        // reach other handlers.
                        action != KeyEvent.ACTION_DOWN -> false
                        // Returning true consumes the back press, so it is not handled again
                        // further up.
                        keyCode == KeyEvent.KEYCODE_BACK -> onBackPressed().let { true }
                        keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER -> onItemClicked(label).let { true }
                        else         -> false
                    }
                }
            }
            .background(
                color = when {
                    // Focus wins over the icon style: a focused chip always uses the focused
                    // background, and unfocused chips with an icon get the icon background.
                    isFocused  -> FocusedChipBackground
                    showIcon   -> IconChipBackground
                    else       -> DefaultChipBackground
                },
                shape = RoundedCornerShape(100)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(
                PaddingValues(
                    horizontal = sws(16),
                    vertical = shs(8)
                )
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The spacer is only added alongside the icon, so icon-less chips keep the text
            // centred with no gap.
            if (showIcon) {
                Icon(
                    modifier = Modifier.size(sws(13)),
                    painter = painterResource(R.drawable.ic_history),
                    contentDescription = "",
                    tint = if (isFocused) FocusedChipContent else ChipIcon
                )
                Spacer(
                    modifier = Modifier.width(sws(9))
                )
            }

            // Labels of 11 or more characters keep their first 10 characters plus "...": "Breaking
            // News Live" has 18 characters, so it drops 8 and shows "Breaking N...". A label of 10
            // characters or fewer shows as is.
            Text(
                text = when (label.length) {
                            in 11..Int.MAX_VALUE -> "${label.dropLast(label.length - 10)}..."
                            else -> label
                        },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = appTypography().labelText.copy(
                    color = if (isFocused) FocusedChipContent else ChipText
                )
            )
        }
    }
}
