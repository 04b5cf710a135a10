/*
 * Answers AuthRepository calls: token claim parsing goes to the injected AppDataSource, and the
 * remaining getters return values read from AppConfig.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import datasource.AppDataSource
import id.AuthRepository
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.core.AppConfig
import np.com.geniussystems.stb.account.model.jwt.ClaimParams

class AuthRepositoryImpl @Inject constructor(
    private var appDataSource: AppDataSource,
    private val appConfig: AppConfig
) : AuthRepository {


    override fun parseClaimParams(token: String): ClaimParams {
        // Parsing is done entirely by AppDataSource, so its failure behaviour on a bad token
        // applies here unchanged.
        return appDataSource.parseClaimParams(token)
    }

    override fun getApiBaseUrl(): String {
        return appConfig.buildTag
    }

    override fun getApiKey(): String {
        return appConfig.versionName
    }

    override fun getAppVersionCode(): String {
        // The numeric version code is returned in text form, for example 105 becomes "105".
        return appConfig.versionCode.toString()
    }
}
