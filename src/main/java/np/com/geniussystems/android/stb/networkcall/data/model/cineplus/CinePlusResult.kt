package np.com.geniussystems.android.stb.networkcall.data.model.cineplus



import np.com.geniussystems.android.stb.networkcall.data.network.ComingSoonMessage

/**
 * What a catalogue call gives: the categories (200), a coming-soon notice (217) or an error.
 */
sealed class CinePlusResult {
    data class Success(
        val data: List<CinePlusCategoryItem>,
        val pagination: CategoryPagination? = null
    ) : CinePlusResult()

    data class ComingSoon(val message: ComingSoonMessage) : CinePlusResult()

    data class Error(val code: Int, val message: String) : CinePlusResult()
}
