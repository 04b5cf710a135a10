package units

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Unit conversions of the kit. */
object Dimensions {
    /** A plain number of density-independent pixels as a [Dp]. */
    fun toDp(value: Float): Dp = value.dp
}
