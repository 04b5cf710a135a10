package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

/**
 * Where a DaltaLin list screen was when the user left it: the active row, each row's focused column,
 * the banner column and whether the banner row held focus, the genre chosen per category id, and
 * the list's scroll position. The view models keep it and start afresh on each reload.
 */
data class CategoriesUiState(
    val activeRowIndex: Int = 0,
    val rowFocusedColumns: Map<Int, Int> = emptyMap(),
    val focusedBannerColumn: Int = 0,
    val isBannerRowActive: Boolean = false,
    val selectedGenres: Map<String, String> = emptyMap(),
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0,
)
