/*
 * Implements DrmRepository by asking DrmTokenDataSource for a DRM token. It passes along the app
 * configuration and the DRM entity describing the content. The token, or the error, comes back in
 * the source's Result unchanged.
 */
package app.data.repository

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.drm.DrmTokenModel
import np.com.geniussystems.android.stb.networkcall.data.source.drm.DrmTokenDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.drm.DrmRepository

/**
 * DRM Repository Implementation
 */
class DrmRepositoryImpl @Inject constructor(
    private val dataSource: DrmTokenDataSource
) : DrmRepository {
    override suspend fun getDrmToken(
        config: ConfigEntity,
        drmData: DrmEntity
    ): Result<DrmTokenModel> {
        // Both entities are forwarded as received, in the same order, and are not validated or
        // changed here.
        return dataSource.getDrmToken(config, drmData)
    }
}
