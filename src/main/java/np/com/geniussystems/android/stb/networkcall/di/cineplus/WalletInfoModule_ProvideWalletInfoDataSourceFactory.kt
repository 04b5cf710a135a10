/*
 * Supplies a WalletDataSource to the dependency graph by wrapping an ApiService in a
 * WalletDataSourceImpl. The static create only stores the ApiService Provider, and get() later
 * resolves it and passes it to the static provideWalletInfoDataSource, so both paths share one
 * construction step.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import app.wallet.WalletDataSourceImpl

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
class WalletInfoModule_ProvideWalletInfoDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>
) : Factory<WalletDataSource> {

  /**
   * The ApiService is resolved only here, not in the constructor. Each call builds a new
   * WalletDataSourceImpl because this class keeps no cached instance.
   */
  override fun get(): WalletDataSource {
    return provideWalletInfoDataSource(apiServiceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        apiServiceProvider: Provider<ApiService>
    ): WalletInfoModule_ProvideWalletInfoDataSourceFactory {
      return WalletInfoModule_ProvideWalletInfoDataSourceFactory(apiServiceProvider)
    }

    @JvmStatic
    fun provideWalletInfoDataSource(apiService: ApiService): WalletDataSource {
      // checkNotNullFromProvides throws if the value is null, so a null never enters the graph
      // from this binding.
      return Preconditions.checkNotNullFromProvides(WalletDataSourceImpl(apiService))
    }
  }
}
