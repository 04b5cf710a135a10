/*
 * Supplies a WatermarkDataSource by wrapping an ApiService in a WatermarkDataSourceImpl. The
 * Provider given to create is held unresolved until get(). get() then feeds the ApiService to the
 * static provideWatermarkDataSource, which performs the only construction.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import watermark.WatermarkDataSourceImpl

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
class WatermarkModule_ProvideWatermarkDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>
) : Factory<WatermarkDataSource> {

  /**
   * Every call resolves the ApiService anew and returns a separate WatermarkDataSourceImpl,
   * because this class stores no result.
   */
  override fun get(): WatermarkDataSource {
    return provideWatermarkDataSource(apiServiceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        apiServiceProvider: Provider<ApiService>
    ): WatermarkModule_ProvideWatermarkDataSourceFactory {
      return WatermarkModule_ProvideWatermarkDataSourceFactory(apiServiceProvider)
    }

    @JvmStatic
    fun provideWatermarkDataSource(apiService: ApiService): WatermarkDataSource {
      // The null check fails fast with an exception if construction were ever to yield null.
      return Preconditions.checkNotNullFromProvides(WatermarkDataSourceImpl(apiService))
    }
  }
}
