/*
 * Defines the suspend calls for DaltaLin banners, category listings, a content item's children and
 * related content, each taking a ConfigEntity and returning its model wrapped in Result. Banner
 * calls yield DaltaLinBannerResponse, and every other call yields DaltaLinCategoriesModel. The
 * paging and dev arguments come in different orders across methods, so named arguments avoid
 * silent mix-ups between these Int parameters.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.daltalin

import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface DaltaLinDataSource {

    suspend fun fetchDaltaLinBanner(
        config: ConfigEntity,
        page: Int,
        pageSize: Int
    ): Result<DaltaLinBannerResponse>
    /**
     * genre is required here, whereas fetchDaltaLinSpecialCategories accepts a null genre.
     */
    suspend fun fetchDaltaLinBannerByGenre(
        config: ConfigEntity,
        genre: String,
        page: Int,
        pageSize: Int
    ): Result<DaltaLinBannerResponse>

    suspend fun fetchDaltaLinCategories(
        config: ConfigEntity,
        page: Int,
        pageSize: Int,
        dev: Int
    ): Result<DaltaLinCategoriesModel>

    /**
     * dev comes before page and pageSize, unlike fetchDaltaLinCategories, so positional calls must
     * follow this order.
     */
    suspend fun fetchDaltaLinSpecialCategories(
        config: ConfigEntity,
        dev: Int,
        page: Int,
        pageSize: Int,
        genre: String?
    ): Result<DaltaLinCategoriesModel>

    /**
     * Pages through the children of the item given by id, with the same parameter order as
     * fetchDaltaLinCategories plus id after config.
     */
    suspend fun fetchDaltaLinContentChildren(
        config: ConfigEntity,
        id: String,
        page: Int,
        pageSize: Int,
        dev: Int
    ): Result<DaltaLinCategoriesModel>
    
    suspend fun fetchDaltaLinCategoriesByGenre(
        config: ConfigEntity,
        genre: String,
        page: Int,
        pageSize: Int
    ): Result<DaltaLinCategoriesModel>
    
    /**
     * Takes no page or pageSize, unlike every other call here.
     */
    suspend fun fetchDaltaLinRelatedContent(
        config: ConfigEntity,
        id: String
    ): Result<DaltaLinCategoriesModel>

    
}
