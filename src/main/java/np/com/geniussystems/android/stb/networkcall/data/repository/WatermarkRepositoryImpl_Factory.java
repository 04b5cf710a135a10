/*
 * Gives Dagger WatermarkRepositoryImpl instances. create or the constructor stores a
 * WatermarkDataSource provider, and get resolves it and builds the repository.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.WatermarkRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WatermarkRepositoryImpl_Factory implements Factory<WatermarkRepositoryImpl> {
  /**
   * The factory's only input. It adds no logic beyond resolving it.
   */
  private final Provider<WatermarkDataSource> watermarkDataSourceProvider;

  public WatermarkRepositoryImpl_Factory(
      Provider<WatermarkDataSource> watermarkDataSourceProvider) {
    this.watermarkDataSourceProvider = watermarkDataSourceProvider;
  }

  @Override
  public WatermarkRepositoryImpl get() {
    // Every call constructs a new repository, because the binding carries no scope.
    return newInstance(watermarkDataSourceProvider.get());
  }

  public static WatermarkRepositoryImpl_Factory create(
      Provider<WatermarkDataSource> watermarkDataSourceProvider) {
    return new WatermarkRepositoryImpl_Factory(watermarkDataSourceProvider);
  }

  public static WatermarkRepositoryImpl newInstance(WatermarkDataSource watermarkDataSource) {
    // The direct construction path that get() also uses. Call it when a data source is already
    // available.
    return new WatermarkRepositoryImpl(watermarkDataSource);
  }
}
