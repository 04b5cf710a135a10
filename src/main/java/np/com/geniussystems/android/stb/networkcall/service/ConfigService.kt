package np.com.geniussystems.android.stb.networkcall.service

import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

/**
 * Holds the session the catalogue was opened with: the access token and the subscriber's config.
 * One instance is shared (CinePlusModule provides it as a singleton).
 */
class ConfigService {
    @Volatile
    private var token: String = ""

    @Volatile
    private var configEntity: ConfigEntity? = null

    fun setToken(token: String) {
        this.token = token
    }

    fun getToken(): String = token

    fun setConfigEntity(configEntity: ConfigEntity) {
        this.configEntity = configEntity
    }

    fun getConfigEntity(): ConfigEntity? = configEntity
}
