/*
 * Supplies the WatermarkRepository binding, despite the Showcase in its method name, by wrapping a
 * WatermarkDataSource in a WatermarkRepositoryImpl. The WatermarkDataSource can come from
 * WatermarkModule_ProvideWatermarkDataSourceFactory. This repository in turn feeds
 * GetWatermarkUseCase. The create method keeps the Provider unresolved, and get() delegates to the
 * static providerWatermarkShowcaseRepository.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.watermark.WatermarkRepository
import app.data.repository.WatermarkRepositoryImpl

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class WatermarkModule_ProviderWatermarkShowcaseRepositoryFactory(
    private val watermarkDataSourceProvider: Provider<WatermarkDataSource>
) : Factory<WatermarkRepository> {

  /**
   * The data source is pulled from its Provider on each call, and a new repository is returned
   * each time.
   */
  override fun get(): WatermarkRepository {
    return providerWatermarkShowcaseRepository(watermarkDataSourceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        watermarkDataSourceProvider: Provider<WatermarkDataSource>
    ): WatermarkModule_ProviderWatermarkShowcaseRepositoryFactory {
      return WatermarkModule_ProviderWatermarkShowcaseRepositoryFactory(watermarkDataSourceProvider)
    }

    @JvmStatic
    fun providerWatermarkShowcaseRepository(
        watermarkDataSource: WatermarkDataSource
    ): WatermarkRepository {
      // Throws if the value would be null, keeping null out of the graph.
      return Preconditions.checkNotNullFromProvides(WatermarkRepositoryImpl(watermarkDataSource))
    }
  }
}
