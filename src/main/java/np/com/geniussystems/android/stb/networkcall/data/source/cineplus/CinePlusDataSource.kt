/*
 * Declares the suspend calls for CinePlus content: paged category, top and recommended listings,
 * category details, trailers and two configuration lookups. The listing calls return
 * CinePlusResult directly, while the others wrap their model in Result, so callers must handle
 * failure differently depending on the call. Only the top, recommended and detail calls take a
 * token, and it may be null.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.cineplus

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface CinePlusDataSource {
    suspend fun getCinePlusCategories(config: ConfigEntity, page: Int, pageSize: Int, type: Int): CinePlusResult
    suspend fun getCinePlusCategoryDetails(config: ConfigEntity, categoryId: String, token: String?): Result<CategoryDetailModel>
    suspend fun getCinePlusTopContent(config: ConfigEntity, page: Int, pageSize: Int, type: Int, token: String?): CinePlusResult
    suspend fun getRecommendedContent(config: ConfigEntity, page: Int, pageSize: Int, type: Int, token: String?): CinePlusResult
    suspend fun getCinePlusContentTrailer(config: ConfigEntity, contentId: String): Result<List<Trailer>>
    /**
     * Takes no ConfigEntity, unlike the content calls, so it can be called before a config is at
     * hand.
     */
    suspend fun getCinePlusCategoryPositionsConfig(): Result<CinePlusCategoryPositionsConfigModel>
    suspend fun getCinePlusContinueWatchingConfig(): Result<ContinueWatchingModel>
}
