/*
 * Gives composables the dot color, which is the theme's secondary text color.
 */
package palette

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.TextSecondary

object AppColors {
    @Composable
    fun dotColor(): Color = TextSecondary
}
