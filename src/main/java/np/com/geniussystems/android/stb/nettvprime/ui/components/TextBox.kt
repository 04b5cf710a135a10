/*
 * Draws a small caption label in white at a scaled font size. The label is inside a Box that is
 * either outlined in gray or filled with TextBoxColor, depending on the box type.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import theme.TextBoxColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun TextBox(squaredBoxType: SquaredBoxType, value: String) {
    // Only Bordered gets the gray outline; every other SquaredBoxType falls through to the filled
    // style.
    val boxModifier = if (squaredBoxType == SquaredBoxType.Bordered) {
        // Only this branch wraps the content size; the filled branch takes its size from the
        // padded Text.
        Modifier
            .wrapContentSize()
            .border(1.dp, Color.Gray, RoundedCornerShape(sws(4)))
    } else {
        // The border and the fill share the same sws(4) corner radius so their edges line up.
        Modifier
            .border(0.dp, TextBoxColor, RoundedCornerShape(sws(4)))
            .background(TextBoxColor, RoundedCornerShape(CornerSize(sws(4))))
    }

    // The text is centred in the box, and the padding below sets the gap between the text and the
    // outline or fill.
    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center
    ) {
        // The vertical padding uses shs and the horizontal padding uses sws, the same helpers that
        // size the corner radius.
        Text(
            text = value,
            modifier = Modifier
                .padding(
                    vertical = shs(4),
                    horizontal = sws(4)
                ),
            style = appTypography().caption.copy(
                color = Color.White,
                fontSize = sfs(8.0F)
            )
        )
    }
}
