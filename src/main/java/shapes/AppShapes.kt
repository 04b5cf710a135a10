/*
 * Supplies CircleShape, through a composable, as the shape that dots are drawn with.
 */
package shapes

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

object AppShapes {
    @Composable
    fun dotShape(): Shape = CircleShape
}
