/*
 * Immutable record of the focus mode, the banner-row flag and column, the active row, and each
 * row's remembered column.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

internal data class DaltaLinNavigationSnapshot(
    val cardsFocusEnabled: Boolean,
    val isBannerRowActive: Boolean,
    val focusedBannerColumn: Int,
    val activeRowIndex: Int,
    val rowFocusedColumns: List<Int>
)
