/*
 * Supplies the MediaInfoDataSource binding by wrapping an ApiService in MediaInfoDataSourceImpl.
 * get() pulls the ApiService from the injected provider on each call. The construction itself
 * lives in the static provideMediaInfoDataSource, so it can also be used with an ApiService in
 * hand.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.media_info.MediaInfoDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

import mediainfo.MediaInfoDataSourceImpl

/**
 * The qualifier metadata marks this binding as javax.inject.Named, so an injection site receives
 * it only when it asks for the matching name.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
class MediaInfoModule_ProvideMediaInfoDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<MediaInfoDataSource> {
    /**
     * Every call builds a separate MediaInfoDataSourceImpl.
     */
    override fun get(): MediaInfoDataSource = provideMediaInfoDataSource(apiServiceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>):
            MediaInfoModule_ProvideMediaInfoDataSourceFactory =
            MediaInfoModule_ProvideMediaInfoDataSourceFactory(apiServiceProvider)

        @JvmStatic
        public fun provideMediaInfoDataSource(apiService: ApiService): MediaInfoDataSource =
            Preconditions.checkNotNullFromProvides(MediaInfoDataSourceImpl(apiService))
    }
}
