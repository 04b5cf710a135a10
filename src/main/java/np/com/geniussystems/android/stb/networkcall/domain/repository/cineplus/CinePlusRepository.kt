/*
 * Declares the suspending data calls behind Cine Plus: content lists, category detail, recommended
 * and top content, trailers and two remote configs. The four list calls return CinePlusResult
 * directly, so how they report failure is defined by that type. The other calls wrap their model
 * in Kotlin's Result, so callers must check for success or failure.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface CinePlusRepository {
    suspend fun getCinePlusData(config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int): CinePlusResult
    suspend fun getCinePlusCategoryDetail(type: String, showType: String?, config: ConfigEntity): Result<CategoryDetailModel>
    /**
     * Takes the same config and ids as getCinePlusData, plus a seriesType string.
     */
    suspend fun getRecommendedContent(config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int, seriesType: String): CinePlusResult
    /**
     * Takes the same parameters as getCinePlusData, plus a type string.
     */
    suspend fun getCinePlusTopContent(config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int, type: String): CinePlusResult
    suspend fun getCinePlusContentTrailer(config: ConfigEntity, contentCode: String) : Result<List<Trailer>>
    /**
     * Unlike the content calls, this and the next method take no ConfigEntity and no ids.
     */
    suspend fun getCinePlusCategoryPositionsConfig():  Result<CinePlusCategoryPositionsConfigModel>
    suspend fun getCinePlusContinueWatchingConfig():  Result<ContinueWatchingModel>
}
