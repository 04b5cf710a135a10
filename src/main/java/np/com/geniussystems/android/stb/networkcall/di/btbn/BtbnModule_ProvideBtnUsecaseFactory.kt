/*
 * Dagger factory that supplies GetBtbnUseCase by constructing it directly from the BtbnRepository
 * its provider returns, completing the chain from ApiService through data source and repository.
 * The static create method builds the factory from a provider, while provideBtnUsecase can be
 * called on its own with a ready repository. Each get() call asks the provider for the repository
 * again and returns a new use case.
 */
package np.com.geniussystems.android.stb.networkcall.di.btbn

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.btbn.BtbnRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class BtbnModule_ProvideBtnUsecaseFactory : Factory<GetBtbnUseCase> {
  private val btbnRepositoryProvider: Provider<BtbnRepository>

  public constructor(btbnRepositoryProvider: Provider<BtbnRepository>) {
    this.btbnRepositoryProvider = btbnRepositoryProvider
  }

  override public fun `get`(): GetBtbnUseCase = provideBtnUsecase(btbnRepositoryProvider.get())

  public companion object {
    @JvmStatic
    public fun create(btbnRepositoryProvider: Provider<BtbnRepository>):
        BtbnModule_ProvideBtnUsecaseFactory =
        BtbnModule_ProvideBtnUsecaseFactory(btbnRepositoryProvider)

    @JvmStatic
    public fun provideBtnUsecase(btbnRepository: BtbnRepository): GetBtbnUseCase =
        Preconditions.checkNotNullFromProvides(GetBtbnUseCase(btbnRepository))
  }
}
