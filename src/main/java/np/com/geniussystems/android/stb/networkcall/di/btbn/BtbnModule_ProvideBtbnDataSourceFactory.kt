/*
 * Dagger factory that supplies BtbnDataSource by building a BtbnSourceImpl around the ApiService
 * obtained from its provider. Each get() call asks the provider for an ApiService and constructs a
 * new implementation, so a fresh instance results unless the caller caches the factory's output.
 * The static provideBtbnDataSource does the construction and rejects a null result through
 * checkNotNullFromProvides.
 */
package np.com.geniussystems.android.stb.networkcall.di.btbn

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import app.welrerio.BtbnSourceImpl
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.btbn.BtbnDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class BtbnModule_ProvideBtbnDataSourceFactory : Factory<BtbnDataSource> {
  private val apiServiceProvider: Provider<ApiService>

  public constructor(apiServiceProvider: Provider<ApiService>) {
    this.apiServiceProvider = apiServiceProvider
  }

  override public fun `get`(): BtbnDataSource = provideBtbnDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        BtbnModule_ProvideBtbnDataSourceFactory =
        BtbnModule_ProvideBtbnDataSourceFactory(apiServiceProvider)

    @JvmStatic
    public fun provideBtbnDataSource(apiService: ApiService): BtbnDataSource =
        Preconditions.checkNotNullFromProvides(BtbnSourceImpl(apiService))
  }
}
