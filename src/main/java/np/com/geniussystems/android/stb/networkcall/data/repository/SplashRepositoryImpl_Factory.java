/*
 * Creates SplashRepositoryImpl instances whose only dependency, a SplashDataSource, comes from the
 * provider passed to the constructor or to create.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.SplashRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.splash.SplashDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SplashRepositoryImpl_Factory implements Factory<SplashRepositoryImpl> {
  /**
   * Not invoked until get(), so building the factory does not build the data source.
   */
  private final Provider<SplashDataSource> splashDataSourceProvider;

  public SplashRepositoryImpl_Factory(Provider<SplashDataSource> splashDataSourceProvider) {
    this.splashDataSourceProvider = splashDataSourceProvider;
  }

  @Override
  public SplashRepositoryImpl get() {
    // Returns a new repository on every call. Nothing is cached here, so repeated calls also ask
    // the provider for the data source again.
    return newInstance(splashDataSourceProvider.get());
  }

  public static SplashRepositoryImpl_Factory create(
      Provider<SplashDataSource> splashDataSourceProvider) {
    return new SplashRepositoryImpl_Factory(splashDataSourceProvider);
  }

  public static SplashRepositoryImpl newInstance(SplashDataSource splashDataSource) {
    return new SplashRepositoryImpl(splashDataSource);
  }
}
