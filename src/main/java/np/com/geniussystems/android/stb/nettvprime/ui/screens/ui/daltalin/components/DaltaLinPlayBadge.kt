/*
 * Draws a circular play badge: a translucent gradient disc with a thin white ring, a small rounded
 * highlight near its upper left, and a white play icon in the centre. The caller sets the disc
 * size and the icon size separately, and the highlight's geometry scales with the disc size.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import np.com.geniussystems.android.stb.nettvprime.R

@Composable
fun DaltaLinPlayBadge(modifier: Modifier = Modifier, size: Dp, iconSize: Dp) {
    // The gradient runs from faint white to deeper black and is painted in CircleShape, and the
    // border modifier follows it so the ring is drawn over the fill.
    Box(
        modifier = modifier
            .size(size)
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.22f),
                        Color.Black.copy(alpha = 0.48f),
                        Color.Black.copy(alpha = 0.68f),
                    )
                ),
                shape = CircleShape
            )
            .border(1.dp, Color.White.copy(alpha = 0.46f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The highlight overrides the Box's centre alignment with TopStart, and its padding comes
        // before its size so it acts as an offset; for size 40.dp that gives an 8.dp start and
        // 6.4.dp top offset, a 15.2.dp by 6.8.dp block and a 4.8.dp corner radius.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = size * 0.20f, top = size * 0.16f)
                .size(width = size * 0.38f, height = size * 0.17f)
                .clip(RoundedCornerShape(size * 0.12f))
                .background(Color.White.copy(alpha = 0.14f))
        )
        // Declared after the highlight, so it is drawn on top; iconSize is not checked against
        // size, so a larger icon can overflow the disc.
        Icon(
            painter = painterResource(id = R.drawable.ic_play),
            contentDescription = "Play",
            modifier = Modifier.size(iconSize),
            tint = Color.White
        )
    }
}
