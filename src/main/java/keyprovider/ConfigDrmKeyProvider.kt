package keyprovider

import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService

/**
 * Reads the values from the shared services on every call, so a session set after this provider
 * was built is still seen. Asking before the session is set is a programming error.
 */
class ConfigDrmKeyProvider(
    private val configService: ConfigService,
    private val drmService: DrmService
) : KeyProvider {
    override fun provideConfigEntity(): ConfigEntity =
        checkNotNull(configService.getConfigEntity()) { "No subscriber config set" }

    override fun provideDrmEntity(): DrmEntity =
        checkNotNull(drmService.getDrmEntity()) { "No DRM entity set" }

    override fun provideToken(): String = configService.getToken()
}
