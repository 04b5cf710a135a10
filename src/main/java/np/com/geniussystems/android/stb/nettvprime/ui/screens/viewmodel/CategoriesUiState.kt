package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

/**
 * The paging state the DaltaLin view models keep and start afresh on each reload; nothing reads
 * a member of it yet.
 */
class CategoriesUiState
