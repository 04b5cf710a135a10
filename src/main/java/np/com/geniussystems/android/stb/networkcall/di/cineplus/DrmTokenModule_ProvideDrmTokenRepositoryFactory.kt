/*
 * Supplies the DrmRepository binding as a DrmRepositoryImpl wrapped around a DrmTokenDataSource.
 * create() stores the provider. Each get() resolves the data source at that moment and delegates
 * to provideDrmTokenRepository, which applies Dagger's non-null check.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import app.data.repository.DrmRepositoryImpl

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.drm.DrmTokenDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.drm.DrmRepository

/**
 * No scope and no qualifiers are recorded, so each get() returns a new repository for the plain
 * DrmRepository type.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class DrmTokenModule_ProvideDrmTokenRepositoryFactory(
  private val drmTokenDataSourceProvider: Provider<DrmTokenDataSource>,
) : Factory<DrmRepository> {
  public override fun `get`(): DrmRepository =
      provideDrmTokenRepository(drmTokenDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(drmTokenDataSourceProvider: Provider<DrmTokenDataSource>):
        DrmTokenModule_ProvideDrmTokenRepositoryFactory =
        DrmTokenModule_ProvideDrmTokenRepositoryFactory(drmTokenDataSourceProvider)

    @JvmStatic
    public fun provideDrmTokenRepository(drmTokenDataSource: DrmTokenDataSource): DrmRepository =
        Preconditions.checkNotNullFromProvides(DrmRepositoryImpl(drmTokenDataSource))
  }
}
