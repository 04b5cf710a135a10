/*
 * Adapts the DaltaLin data source to its repository interface. Every method hands the caller's
 * ConfigEntity and its paging or filter values, unchanged and in the same order, to the data
 * source method of the same name, and returns that call's Result as is. The class holds no state
 * besides the injected data source, so calls need no particular order.
 */
package app.data.repository

import javax.inject.Inject
import kotlin.Result
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository

/**
 * The data source comes in through constructor injection; failures it reports inside Result reach
 * callers without being mapped or retried here.
 */
class DaltaLinRepositoryImpl @Inject constructor(
    private val dataSource: DaltaLinDataSource
) : DaltaLinRepository {
    override suspend fun fetchDaltaLinBanner(
        entity: ConfigEntity,
        page: Int,
        size: Int
    ): Result<DaltaLinBannerResponse> {
        return dataSource.fetchDaltaLinBanner(entity, page, size)
    }

    override suspend fun fetchDaltaLinBannerByGenre(
        entity: ConfigEntity,
        genre: String,
        page: Int,
        size: Int
    ): Result<DaltaLinBannerResponse> {
        return dataSource.fetchDaltaLinBannerByGenre(entity, genre, page, size)
    }

    /**
     * Unlike the genre variant, this one also forwards limit after size; swapping those two Int
     * arguments would still compile but send the wrong values.
     */
    override suspend fun fetchDaltaLinCategories(
        entity: ConfigEntity,
        page: Int,
        size: Int,
        limit: Int
    ): Result<DaltaLinCategoriesModel> {
        return dataSource.fetchDaltaLinCategories(entity, page, size, limit)
    }

    override suspend fun fetchDaltaLinCategoriesByGenre(
        entity: ConfigEntity,
        genre: String,
        page: Int,
        size: Int
    ): Result<DaltaLinCategoriesModel> {
        return dataSource.fetchDaltaLinCategoriesByGenre(entity, genre, page, size)
    }

    override suspend fun fetchDaltaLinContentChildren(
        entity: ConfigEntity,
        parentId: String,
        page: Int,
        size: Int,
        limit: Int
    ): Result<DaltaLinCategoriesModel> {
        return dataSource.fetchDaltaLinContentChildren(entity, parentId, page, size, limit)
    }

    /**
     * Related content takes only a content id and no paging values.
     */
    override suspend fun fetchDaltaLinRelatedContent(
        entity: ConfigEntity,
        contentId: String
    ): Result<DaltaLinCategoriesModel> {
        return dataSource.fetchDaltaLinRelatedContent(entity, contentId)
    }

    override suspend fun fetchDaltaLinSpecialCategories(
        entity: ConfigEntity,
        page: Int,
        size: Int,
        limit: Int,
        type: String
    ): Result<DaltaLinCategoriesModel> {
        return dataSource.fetchDaltaLinSpecialCategories(entity, page, size, limit, type)
    }
}
