package repository

import datasource.AppDataSource
import np.com.geniussystems.android.stb.nettvprime.core.AppConfig
import np.com.geniussystems.stb.account.model.jwt.ClaimParams

/** The account's session data: the claims of its token, read by the data source. */
class AppRepositoryImpl(
    private val appDataSource: AppDataSource,
    private val appConfig: AppConfig
) {
    fun parseClaimParams(token: String): ClaimParams = appDataSource.parseClaimParams(token)
}
