/*
 * Mutable holder for four color integers, each defaulting to zero.
 */
package np.com.androidtv.ui.movie

import androidx.annotation.Keep

@Keep
internal data class PaletteColors(
    var toolbarBackgroundColor: Int = 0,
    var textColor: Int = 0,
    var titleColor: Int = 0,
    var statusBarColor: Int = 0
)
