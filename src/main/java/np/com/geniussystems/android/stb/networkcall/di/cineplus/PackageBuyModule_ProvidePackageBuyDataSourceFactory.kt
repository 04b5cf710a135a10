/*
 * Supplies the PackageBuyDataSource binding by constructing PackageBuyDataSourceImpl around an
 * ApiService. get() pulls the ApiService from its provider on each call and delegates to
 * providePackageBuyDataSource. The static form also allows construction with an ApiService that is
 * already available.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.package_buy.PackageBuyDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

import packagebuy.PackageBuyDataSourceImpl

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
class PackageBuyModule_ProvidePackageBuyDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<PackageBuyDataSource> {
    /**
     * Resolves the ApiService and builds a new data source on every invocation.
     */
    override fun get(): PackageBuyDataSource = providePackageBuyDataSource(apiServiceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>):
            PackageBuyModule_ProvidePackageBuyDataSourceFactory =
            PackageBuyModule_ProvidePackageBuyDataSourceFactory(apiServiceProvider)

        @JvmStatic
        public fun providePackageBuyDataSource(apiService: ApiService): PackageBuyDataSource =
            Preconditions.checkNotNullFromProvides(PackageBuyDataSourceImpl(apiService))
    }
}
