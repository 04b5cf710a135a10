/*
 * Dagger factory that supplies BtbnRepository by wrapping the BtbnDataSource from its provider in
 * a BtbnRepositoryImpl. It sits between the data-source factory and the use-case factory: its
 * provider yields the data source, and its own output feeds GetBtbnUseCase. Every get() builds a
 * new repository unless its caller caches the result, and checkNotNullFromProvides guards that
 * result against null.
 */
package np.com.geniussystems.android.stb.networkcall.di.btbn

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import app.data.repository.BtbnRepositoryImpl
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.btbn.BtbnDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.btbn.BtbnRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class BtbnModule_ProvideBtbnRepositoryFactory : Factory<BtbnRepository> {
  private val btbnDataSourceProvider: Provider<BtbnDataSource>

  public constructor(btbnDataSourceProvider: Provider<BtbnDataSource>) {
    this.btbnDataSourceProvider = btbnDataSourceProvider
  }

  override public fun `get`(): BtbnRepository = provideBtbnRepository(btbnDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(btbnDataSourceProvider: Provider<BtbnDataSource>):
        BtbnModule_ProvideBtbnRepositoryFactory =
        BtbnModule_ProvideBtbnRepositoryFactory(btbnDataSourceProvider)

    @JvmStatic
    public fun provideBtbnRepository(btbnDataSource: BtbnDataSource): BtbnRepository =
        Preconditions.checkNotNullFromProvides(BtbnRepositoryImpl(btbnDataSource))
  }
}
