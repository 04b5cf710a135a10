/*
 * Groups four mutable color ints for the toolbar, text, title and status bar, each defaulting to
 * 0.
 */
package np.com.geniussystems.tv.service.purchaselib.utils

import androidx.annotation.Keep

@Keep
data class PaletteColors(
    var toolbarBackgroundColor: Int = 0,
    var textColor: Int = 0,
    var titleColor: Int = 0,
    var statusBarColor: Int = 0
)
