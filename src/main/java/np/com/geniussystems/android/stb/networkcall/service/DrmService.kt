package np.com.geniussystems.android.stb.networkcall.service

import np.com.geniussystems.android.stb.networkcall.domain.entity.DrmEntity

/**
 * Holds the DRM values of the content about to play, set before its token is asked for.
 */
class DrmService {
    @Volatile
    private var drmEntity: DrmEntity? = null

    fun setDrmEntity(drmEntity: DrmEntity) {
        this.drmEntity = drmEntity
    }

    fun getDrmEntity(): DrmEntity? = drmEntity
}
