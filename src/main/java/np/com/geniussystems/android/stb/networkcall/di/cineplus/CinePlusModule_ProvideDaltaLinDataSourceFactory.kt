/*
 * Supplies the DaltaLinDataSource binding by wrapping an ApiService in DaltaLinDataSourceImpl.
 * get() resolves the ApiService from its provider on each call and delegates to
 * provideDaltaLinDataSource. create() only stores the provider.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

import daltalin.DaltaLinDataSourceImpl

/**
 * The Named entry records a javax.inject.Named qualifier on this binding or its input, so the
 * ApiService in use depends on that name, not just its type.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
public class CinePlusModule_ProvideDaltaLinDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>,
) : Factory<DaltaLinDataSource> {
  public override fun `get`(): DaltaLinDataSource =
      provideDaltaLinDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        CinePlusModule_ProvideDaltaLinDataSourceFactory =
        CinePlusModule_ProvideDaltaLinDataSourceFactory(apiServiceProvider)

    // Wraps the given ApiService in DaltaLinDataSourceImpl. Because no scope is recorded, each call
    // creates a new data source.
    @JvmStatic
    public fun provideDaltaLinDataSource(apiService: ApiService): DaltaLinDataSource =
        Preconditions.checkNotNullFromProvides(DaltaLinDataSourceImpl(apiService))
  }
}
