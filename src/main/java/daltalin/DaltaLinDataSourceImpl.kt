package daltalin

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Network DataSource Implementation.
 *
 * This implementation of the DaltaLinDataSource delegates every request to the
 * ApiService Interface.
 */
class DaltaLinDataSourceImpl @Inject
    constructor(@param:Named("client-api-service")
                private val apiService: ApiService) : DaltaLinDataSource {

    // This is the unfiltered banner request, so the last argument, the genre, is always empty.
    override suspend fun fetchDaltaLinBanner(configEntity: ConfigEntity,genreId: Int, offset: Int): Result<DaltaLinBannerResponse> {
        // Every call in this class converts resellerId to a String, while subscriberId and stbId
        // are passed as they are. The service's Result is returned directly, with no retry or
        // mapping.
        return apiService.fetchDaltaLinBanner(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            genreId,
            offset,
            ""
        )
    }

    // This is the same service call as fetchDaltaLinCategoriesByGenre. Here the genre is left empty,
    // and the caller's page size and offset are passed in that order.
    override suspend fun fetchDaltaLinCategories(
        configEntity: ConfigEntity,
        categoryId: Int,
        noOfItems: Int,
        offset: Int
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinCategories(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            categoryId,
            noOfItems,
            offset,
            "",
        )
    }

    override suspend fun fetchDaltaLinContentChildren(
        entity: ConfigEntity,
        contentId: String,
        noOfItems: Int,
        offset: Int,
        genreId: Int,
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinContentChildren(
            entity.resellerId.toString(),
            entity.subscriberId,
            entity.stbId,
            contentId,
            noOfItems,
            offset,
            genreId
        )
    }


    override suspend fun fetchDaltaLinRelatedContent(
        configEntity: ConfigEntity,
        genreId: String
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinRelatedContent(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            genreId,
        )
    }

    // Category and deviceInfo are forwarded unchanged, with no defaults applied here.
    override suspend fun fetchDaltaLinSpecialCategories(entity: ConfigEntity, noOfItems: Int, offset: Int,category:Int,deviceInfo:String?): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinBySpecialCategories(
            entity.resellerId.toString(),
            entity.subscriberId,
            entity.stbId,
            noOfItems,
            offset,
            category,
            deviceInfo.orEmpty()
        )
    }

    // Uses the same service call as fetchDaltaLinBanner. Here the genre string is forwarded; an
    // empty one matches the unfiltered banner call.
    override suspend fun fetchDaltaLinBannerByGenre(configEntity: ConfigEntity, genre: String, genreId: Int, offset: Int): Result<DaltaLinBannerResponse> {
        return apiService.fetchDaltaLinBanner(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            genreId,
            offset,
            genre,
        )
    }

    override suspend fun fetchDaltaLinCategoriesByGenre(
        configEntity: ConfigEntity,
        genre: String,
        categoryId: Int,
        offset: Int
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinCategories(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            categoryId,
            offset,
            15,
            genre
        )
    }
}
