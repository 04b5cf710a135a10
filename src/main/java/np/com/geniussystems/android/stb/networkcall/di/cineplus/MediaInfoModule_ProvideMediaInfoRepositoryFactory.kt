/*
 * Supplies the MediaInfoRepository binding as a MediaInfoRepositoryImpl built over a
 * MediaInfoDataSource. It links the data source factory and the use case factory in this package.
 * get() resolves the data source provider and passes the result to the static
 * provideMediaInfoRepository, which does the construction.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import app.data.repository.MediaInfoRepositoryImpl

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.media_info.MediaInfoDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.media_info.MediaInfoRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class MediaInfoModule_ProvideMediaInfoRepositoryFactory(
    private val mediaInfoDataSourceProvider: Provider<MediaInfoDataSource>,
) : Factory<MediaInfoRepository> {
    /**
     * A new repository is made per call; whether callers share one data source depends on how the
     * given provider is bound.
     */
    override fun get(): MediaInfoRepository = provideMediaInfoRepository(mediaInfoDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(mediaInfoDataSourceProvider: Provider<MediaInfoDataSource>):
            MediaInfoModule_ProvideMediaInfoRepositoryFactory =
            MediaInfoModule_ProvideMediaInfoRepositoryFactory(mediaInfoDataSourceProvider)

        // The null check cannot fail, because its argument is a fresh constructor result rather
        // than a value read from elsewhere.
        @JvmStatic
        public fun provideMediaInfoRepository(mediaInfoDataSource: MediaInfoDataSource): MediaInfoRepository =
            Preconditions.checkNotNullFromProvides(MediaInfoRepositoryImpl(mediaInfoDataSource))
    }
}
