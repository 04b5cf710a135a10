/*
 * Serves every CinePlusRepository call by handing it to the injected CinePlusDataSource. Category
 * detail, trailers and the two config lookups come back as standard Result values. The paged
 * category, top-content and recommended listings come back as CinePlusResult, so callers handle
 * those two kinds of return differently. The only mapping done here is renaming methods and
 * reordering arguments; no state is kept between calls.
 */
package app.data.repository

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository

/**
 * Repository implementation for CinePlus data operations.
 * 
 * Delegates all data fetching to CinePlusDataSource.
 * No business logic here - pure delegation to data source layer.
 */
class CinePlusRepositoryImpl @Inject constructor(
    private val dataSource: CinePlusDataSource
) : CinePlusRepository {

    override suspend fun getCinePlusCategoryDetail(
        contentId: String,
        linkId: String?,
        configData: ConfigEntity
    ): Result<CategoryDetailModel> {
        // The source takes configData first, so the arguments are reordered here. A null linkId is
        // forwarded without any check.
        return dataSource.getCinePlusCategoryDetails(configData, contentId, linkId)
    }

    /**
     * Takes no arguments, so whatever decides which configuration is fetched sits inside the
     * source.
     */
    override suspend fun getCinePlusCategoryPositionsConfig(): Result<CinePlusCategoryPositionsConfigModel> {
        return dataSource.getCinePlusCategoryPositionsConfig()
    }

    override suspend fun getCinePlusContentTrailer(
        configData: ConfigEntity,
        contentId: String
    ): Result<List<Trailer>> {
        return dataSource.getCinePlusContentTrailer(configData, contentId)
    }

    override suspend fun getCinePlusContinueWatchingConfig(): Result<ContinueWatchingModel> {
        return dataSource.getCinePlusContinueWatchingConfig()
    }

    /**
     * Goes to getCinePlusCategories and returns a CinePlusResult instead of a Result. Failures
     * therefore reach callers in whatever form CinePlusResult uses.
     */
    override suspend fun getCinePlusData(
        configData: ConfigEntity,
        page: Int,
        startCategory: Int,
        endCategory: Int
    ): CinePlusResult {
        return dataSource.getCinePlusCategories(configData, page, startCategory, endCategory)
    }

    override suspend fun getCinePlusTopContent(
        configData: ConfigEntity,
        page: Int,
        startCategory: Int,
        endCategory: Int,
        topContentIds: String
    ): CinePlusResult {
        // The topContentIds string goes through as a single value, so its format is whatever the
        // source expects.
        return dataSource.getCinePlusTopContent(configData, page, startCategory, endCategory, topContentIds)
    }

    override suspend fun getRecommendedContent(
        configData: ConfigEntity,
        page: Int,
        startCategory: Int,
        endCategory: Int,
        recommendedIds: String
    ): CinePlusResult {
        // Takes the same paging arguments as the top-content call, but with the recommended IDs
        // string added at the end.
        return dataSource.getRecommendedContent(configData, page, startCategory, endCategory, recommendedIds)
    }
}
