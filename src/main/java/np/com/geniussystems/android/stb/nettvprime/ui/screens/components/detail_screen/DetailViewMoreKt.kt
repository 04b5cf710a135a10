/*
 * Shows a fixed-size, pill-shaped "View More" button, or a shimmer placeholder of the same size
 * and corner radius while isLoading is true. The caller supplies the FocusRequester so it can move
 * focus onto the button. D-pad up, down and left presses are passed to the caller's callbacks
 * through handleDPadKeyEvents. A remembered focus flag switches the text and arrow colours between
 * the normal and focused variants.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import theme.AppColors
import theme.AppTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun DetailViewMore(
    modifier: Modifier = Modifier,
    detailViewMoreFocusRequester: FocusRequester,
    onClick: () -> Unit = {},
    onKeyDown: () -> Unit = {},
    onKeyLeft: () -> Unit = {},
    onKeyUp: () -> Unit = {},
    isLoading: Boolean = false
) {
    // Remembered across recompositions. Only onFocusChanged writes it, and only the text colour
    // and icon tint read it.
    val isHighlighted = remember { mutableStateOf<Boolean>(false) }

    // The placeholder has no focusRequester, key handler or click action, so it cannot take focus
    // until isLoading turns false.
    if (isLoading) {
        ShimmerEffect(
            modifier = modifier
                .height(shs(32))
                .width(sws(104)),
            shape = RoundedCornerShape(sws(40))
        )
    } else {
        // Height, width and corner radius match the shimmer, so the layout does not shift when
        // loading ends. The focus flag is updated from onFocusChanged at the end of the modifier
        // chain.
        Button(
            onClick = onClick,
            modifier = modifier
                .height(shs(32))
                .width(sws(104))
                .focusRequester(detailViewMoreFocusRequester)
                .handleDPadKeyEvents(
                    onUp = onKeyUp,
                    onDown = onKeyDown,
                    onLeft = onKeyLeft
                )
                .onFocusChanged { isHighlighted.value = it.isFocused },
            contentPadding = PaddingValues(
                horizontal = sws(8)
            ),
            shape = ButtonDefaults.shape(
                shape = RoundedCornerShape(sws(40))
            ),
            colors = ButtonDefaults.colors(
                containerColor = AppColors.containerColor(),
                focusedContainerColor = AppColors.focusedContainerColor()
            )
        ) {
            // fillMaxWidth together with Arrangement.Center centres the label and arrow across the
            // 104-unit button.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The text and the icon follow the same rule: contentColor when unfocused and
                // focusedContentColor when focused.
                Text(
                    text = "View More",
                    style = AppTypography.typography(AppTypography.defaultConfig()).labelStyle().copy(
                        color = if (!isHighlighted.value) AppColors.contentColor() else AppColors.focusedContentColor(),
                        fontSize = sfs(11f),
                        fontWeight = FontWeight.Medium
                    )
                )

                // A narrow gap keeps the label and the arrow together as one centred group.
                Spacer(modifier = Modifier.width(sws(2)))

                // The 12-by-12 icon fits inside the 32-unit button height. The AutoMirrored vector
                // flips to point left in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "view more icon",
                    modifier = Modifier
                        .height(shs(12))
                        .width(sws(12)),
                    tint = if (!isHighlighted.value) AppColors.contentColor() else AppColors.focusedContentColor()
                )
            }
        }
    }

}
