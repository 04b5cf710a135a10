/*
 * Supplies the WalletInfoRepository by wrapping whatever WalletDataSource the graph provides, such
 * as the one built by WalletInfoModule_ProvideWalletInfoDataSourceFactory, in a
 * WalletInfoRepositoryImpl. The create method stores the data-source Provider without calling it.
 * Only get() resolves that Provider, and it delegates to the static providerWalletInfoRepository,
 * which is also callable directly with a ready data source.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.wallet.WalletInfoRepository
import app.data.repository.WalletInfoRepositoryImpl

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class WalletInfoModule_ProviderWalletInfoRepositoryFactory(
    private val walletDataSourceProvider: Provider<WalletDataSource>
) : Factory<WalletInfoRepository> {

  /**
   * Resolving the data source at call time means each get() pulls from the upstream Provider again
   * and returns a new repository, with nothing cached here.
   */
  override fun get(): WalletInfoRepository {
    return providerWalletInfoRepository(walletDataSourceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        walletDataSourceProvider: Provider<WalletDataSource>
    ): WalletInfoModule_ProviderWalletInfoRepositoryFactory {
      return WalletInfoModule_ProviderWalletInfoRepositoryFactory(walletDataSourceProvider)
    }

    @JvmStatic
    fun providerWalletInfoRepository(
        walletDataSource: WalletDataSource
    ): WalletInfoRepository {
      // A null result from the provides step causes an exception here instead of being handed to
      // consumers.
      return Preconditions.checkNotNullFromProvides(WalletInfoRepositoryImpl(walletDataSource))
    }
  }
}
