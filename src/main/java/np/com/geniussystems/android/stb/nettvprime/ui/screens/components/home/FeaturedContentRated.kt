/*
 * Shows a content rating inside a bordered TextBox. While loading it shows a shimmer placeholder
 * of the same 20.shdp height in its place.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import np.com.geniussystems.android.stb.nettvprime.ui.components.TextBox
import np.com.geniussystems.android.stb.nettvprime.ui.components.SquaredBoxType
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
@Composable
fun FeaturedContentRated(rated : String, isLoading: Boolean = false){
    if(!isLoading) {
        Box(
            modifier = Modifier.height(20.shdp).wrapContentSize(),
        ) {
            TextBox(
                squaredBoxType = SquaredBoxType.Bordered,
                value = if(!rated.contains("+")) {
                "${rated}+" } else rated,
            )
        }
    } else {
        // A fixed 40.swdp width stands in for the text width, which the placeholder cannot measure
        // before the rating is known.
        ShimmerEffect(
            modifier = Modifier.height(20.shdp).width(40.swdp),
            shape = RoundedCornerShape(12.dp)
        )
    }
}
