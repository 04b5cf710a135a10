/*
 * Supplies the PackageBuyRepository binding by building PackageBuyRepositoryImpl over a
 * PackageBuyDataSource. get() resolves the data source provider and calls the static
 * providePackageBuyRepository. The data source type it consumes is the one that
 * PackageBuyModule_ProvidePackageBuyDataSourceFactory in this package produces.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import app.data.repository.PackageBuyRepositoryImpl

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.package_buy.PackageBuyDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_buy.PackageBuyRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class PackageBuyModule_ProvidePackageBuyRepositoryFactory(
    private val packageBuyDataSourceProvider: Provider<PackageBuyDataSource>,
) : Factory<PackageBuyRepository> {
    /**
     * No instance is cached, so each call creates a separate PackageBuyRepositoryImpl around the
     * data source the provider returns.
     */
    override fun get(): PackageBuyRepository = providePackageBuyRepository(packageBuyDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(packageBuyDataSourceProvider: Provider<PackageBuyDataSource>):
            PackageBuyModule_ProvidePackageBuyRepositoryFactory =
            PackageBuyModule_ProvidePackageBuyRepositoryFactory(packageBuyDataSourceProvider)

        // checkNotNullFromProvides throws only on null, which a constructor result cannot be, so
        // the method always returns the newly built repository.
        @JvmStatic
        public fun providePackageBuyRepository(packageBuyDataSource: PackageBuyDataSource): PackageBuyRepository =
            Preconditions.checkNotNullFromProvides(PackageBuyRepositoryImpl(packageBuyDataSource))
    }
}
