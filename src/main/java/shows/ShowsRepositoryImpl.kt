/*
 * Forwards the shows request to the injected ShowsDataSource and returns its result untouched.
 */
package shows

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.source.shows.ShowsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.shows.ShowsRepository

class ShowsRepositoryImpl @Inject constructor(
    private val showsDataSource: ShowsDataSource
) : ShowsRepository {
    /**
     * Arguments pass by position: categoryId becomes page, subscriberId becomes pageSize, and
     * subscribedCategoryId becomes dev.
     */
    override suspend fun getShowsData(
        config: ConfigEntity, categoryId: Int, subscriberId: Int, subscribedCategoryId: Int
    ): CinePlusResult = showsDataSource.getShowsList(config, categoryId, subscriberId, subscribedCategoryId)
}
