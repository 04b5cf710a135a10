package np.com.geniussystems.android.stb.networkcall.provider

import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity

/**
 * Hands the use cases the signed-in subscriber's values at call time.
 */
interface KeyProvider {
    fun provideConfigEntity(): ConfigEntity
    fun provideDrmEntity(): DrmEntity
    fun provideToken(): String
}
