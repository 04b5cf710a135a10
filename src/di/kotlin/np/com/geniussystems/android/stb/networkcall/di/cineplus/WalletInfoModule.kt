/*
 * Binds WalletDataSource over the "client-api-service" ApiService and WalletInfoRepository over
 * it. The chain stops at the repository. The repository's type is WalletInfoRepository, while the
 * data source's type is WalletDataSource.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.wallet.WalletInfoRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object WalletInfoModule {
    @Provides
    fun provideWalletInfoDataSource(@Named("client-api-service") apiService: ApiService): WalletDataSource =
        WalletInfoModule_ProvideWalletInfoDataSourceFactory.provideWalletInfoDataSource(apiService)

    /**
     * Matched to dependents by the WalletInfoRepository return type only, so the "provider" prefix
     * in the name has no effect.
     */
    @Provides
    fun providerWalletInfoRepository(walletDataSource: WalletDataSource): WalletInfoRepository =
        WalletInfoModule_ProviderWalletInfoRepositoryFactory.providerWalletInfoRepository(walletDataSource)
}
