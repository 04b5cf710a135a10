/*
 * Loads the Khalti config, taking no arguments, by delegating to the injected data source.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.KhaltiConfigDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.khalti_config.KhaltiConfigRepository

class KhaltiConfigRepositoryImpl @Inject constructor(
    private val khaltiConfigDataSource: KhaltiConfigDataSource
): KhaltiConfigRepository {
    /**
     * Each call reaches the data source again, because nothing is cached here.
     */
    override suspend fun getKhaltiConfig(): Result<KhaltiConfigModel> = khaltiConfigDataSource.getKhaltiConfig()
}
