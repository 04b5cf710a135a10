/*
 * Holds Compose state for image layout: the coordinates of one layout node and a map from Int keys
 * to Rects. Writes to either one recompose any readers.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

class DaltaLinImageHolder {
    var coordinates: LayoutCoordinates? by mutableStateOf(null)
    val sizes = mutableStateMapOf<Int, Rect>()
}
