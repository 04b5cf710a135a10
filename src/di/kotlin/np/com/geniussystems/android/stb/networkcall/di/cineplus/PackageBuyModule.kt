/*
 * Binds PackageBuyDataSource over the "client-api-service" ApiService and PackageBuyRepository
 * over that data source. The chain stops at the repository, so it is consumed by whatever depends
 * on PackageBuyRepository.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.package_buy.PackageBuyDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_buy.PackageBuyRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object PackageBuyModule {
    @Provides
    fun providePackageBuyDataSource(@Named("client-api-service") apiService: ApiService): PackageBuyDataSource =
        PackageBuyModule_ProvidePackageBuyDataSourceFactory.providePackageBuyDataSource(apiService)

    /**
     * Unscoped: each dependent gets the result of a separate call, built over a data source from a
     * separate call.
     */
    @Provides
    fun providePackageBuyRepository(packageBuyDataSource: PackageBuyDataSource): PackageBuyRepository =
        PackageBuyModule_ProvidePackageBuyRepositoryFactory.providePackageBuyRepository(packageBuyDataSource)
}
