/*
 * Draws the brand drawable at a height of 32 shdp, inset 20 swdp from the start and 24 shdp from
 * the top.
 */
package header

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/** The drawer's brand mark, shown while the drawer is open. */
@Composable
fun DrawerHeader(isExpanded: Boolean) {
    // When collapsed, nothing is composed, so the header takes no space in the drawer.
    if (isExpanded) {
        // The content description names the image for accessibility services.
        Image(
            painter = painterResource(R.drawable.brand),
            contentDescription = "Brand",
            modifier = Modifier.padding(start = 20.swdp, top = 24.shdp).height(32.shdp)
        )
    }
}
