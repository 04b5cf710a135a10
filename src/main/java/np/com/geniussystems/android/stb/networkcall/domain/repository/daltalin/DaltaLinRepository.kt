/*
 * Declares suspending fetches for Dalta Lin banners and for category listings: plain, by genre,
 * special, child and related content. Each result is wrapped in Result. Banner calls yield
 * DaltaLinBannerResponse, while every listing call shares DaltaLinCategoriesModel, so callers
 * handle one listing shape.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin

import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface DaltaLinRepository {
    suspend fun fetchDaltaLinBanner(config: ConfigEntity, categoryId: Int, subscribedCategoryId: Int): Result<DaltaLinBannerResponse>
    suspend fun fetchDaltaLinCategories(config: ConfigEntity, categoryId: Int, subscribedCategoryId: Int, categoryType: Int): Result<DaltaLinCategoriesModel>
    /**
     * Adds a contentId string and a dataId int to the usual category ids.
     */
    suspend fun fetchDaltaLinContentChildren(config: ConfigEntity, contentId: String, categoryId: Int, subscribedCategoryId: Int, dataId: Int): Result<DaltaLinCategoriesModel>
    /**
     * Needs only config and contentId, with no category ids, unlike the other fetches.
     */
    suspend fun fetchDaltaLinRelatedContent(config: ConfigEntity, contentId: String): Result<DaltaLinCategoriesModel>
    suspend fun fetchDaltaLinBannerByGenre(config: ConfigEntity, tvshow_movie: String, categoryId: Int, subscribedCategoryId: Int): Result<DaltaLinBannerResponse>
    suspend fun fetchDaltaLinCategoriesByGenre(config: ConfigEntity, type: String, categoryId: Int, subscribedCategoryId: Int): Result<DaltaLinCategoriesModel>
    /**
     * Combines the categoryType of fetchDaltaLinCategories with the tvshow_movie string used by
     * fetchDaltaLinBannerByGenre.
     */
    suspend fun fetchDaltaLinSpecialCategories(config: ConfigEntity, categoryId: Int, subscribedCategoryId: Int, categoryType: Int, tvshow_movie: String): Result<DaltaLinCategoriesModel>
}
