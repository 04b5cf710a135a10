package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import app.data.repository.DaltaLinRepositoryImpl

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository

/**
 * Completes the DaltaLin chain: ApiService to DaltaLinDataSource to DaltaLinRepository, which
 * GetDaltaLinCategoriesUseCase consumes.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideDaltaLinRepositoryFactory(
  private val daltaLinDataSourceProvider: Provider<DaltaLinDataSource>,
) : Factory<DaltaLinRepository> {
  public override fun `get`(): DaltaLinRepository =
      provideDaltaLinRepository(daltaLinDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(daltaLinDataSourceProvider: Provider<DaltaLinDataSource>):
        CinePlusModule_ProvideDaltaLinRepositoryFactory =
        CinePlusModule_ProvideDaltaLinRepositoryFactory(daltaLinDataSourceProvider)

    // Each call builds a fresh DaltaLinRepositoryImpl around the data source it is given. The data
    // source is fetched on each get(), not when create() runs.
    @JvmStatic
    public fun provideDaltaLinRepository(daltaLinDataSource: DaltaLinDataSource): DaltaLinRepository =
        Preconditions.checkNotNullFromProvides(DaltaLinRepositoryImpl(daltaLinDataSource))
  }
}
