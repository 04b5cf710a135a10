/*
 * Draws a fixed-size, rounded banner card for a D-pad screen: a cropped landscape image, plus a
 * play badge when the item is a video. The caller owns focus through the FocusRequester, the
 * enabled flag and onFocused, and receives each arrow press as a move callback. Enter goes through
 * a remembered select wrapper. displayTitle supplies the image source by picking the first
 * non-blank image URL in a fixed priority order.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.sp
import domain.BannerItemDomain
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
/**
 * Card banner Sony LIV: ảnh ngang bo góc, điều hướng bằng phím D-pad, **Enter** để chọn;
 * hiện nhãn phát khi nội dung là video.
 */
@Composable
fun DaltaLinBannerCard(
    item: BannerItemDomain,
    focusRequester: FocusRequester,
    enabled: Boolean,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocused: () -> Unit,
    onSelect: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val title = displayTitle(item)
    // A null objectType counts as not a video; the match is a case-insensitive substring, so
    // "video" or "LIVE_VIDEO" both show the badge.
    val isVideo = item.objectType?.contains("VIDEO", ignoreCase = true) == true
    val corner = RoundedCornerShape(6.swdp)
    // Enter calls this remembered wrapper rather than onSelect directly.
    val guardedSelect = rememberDaltaLinGuardedSelect(onSelect)

    // Modifier order matters: focusRequester and onFocusChanged sit before focusable so they
    // attach to and observe this card's focus target.
    Box(
        modifier = modifier
            .width(120.swdp)
            .height(72.shdp)
            .clip(corner)
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .focusable(enabled = enabled)
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only KeyDown is handled, so a press fires once and not again on KeyUp. Returning
                // true consumes the key so parent focus navigation does not also move. Other keys
                // return false and keep their default handling.
                when (event.key) {
                    Key.DirectionLeft -> {
                        onMoveLeft()
                        true
                    }
                    Key.DirectionRight -> {
                        onMoveRight()
                        true
                    }
                    Key.DirectionUp -> {
                        onMoveUp()
                        true
                    }
                    Key.DirectionDown -> {
                        onMoveDown()
                        true
                    }
                    // Both the main and the numeric-pad Enter keys select.
                    Key.Enter, Key.NumPadEnter -> {
                        guardedSelect()
                        true
                    }
                    else -> false
                }
            }
    ) {
        // The model is the URL string from displayTitle, which is empty when the item has no
        // usable image.
        DaltaLinAsyncImage(
            model = title,
            contentDescription = item.name,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
            preset = DaltaLinImagePreset.LANDSCAPE_CARD
        )
        // The badge is aligned to the bottom-left corner, over the image.
        if (isVideo) {
            DaltaLinPlayBadge(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 2.swdp, bottom = 2.shdp),
                size = 24.swdp,
                iconSize = 12.swdp
            )
        }
    }
}

/** Chọn URL ảnh đầu tiên không rỗng theo thứ tự ưu tiên; không có thì trả về chuỗi rỗng. */
fun displayTitle(item: BannerItemDomain): String {
    // Items without an images object yield an empty string at once.
    val img = item.images ?: return ""
    // Blank values are skipped as well as nulls. For example, horizontalPosterImg " " with
    // processedHorizontalImg "a.jpg" returns "a.jpg".
    return img.horizontalPosterImg?.takeIf { it.isNotBlank() }
        ?: img.processedHorizontalImg?.takeIf { it.isNotBlank() }
        ?: img.backgroundImage?.takeIf { it.isNotBlank() }
        ?: img.processedPosterImg?.takeIf { it.isNotBlank() }
        ?: img.verticalPosterImg?.takeIf { it.isNotBlank() }
        ?: img.squarePosterImg?.takeIf { it.isNotBlank() }
        ?: ""
}
