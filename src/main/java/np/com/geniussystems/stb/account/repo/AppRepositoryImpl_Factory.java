/*
 * Builds AppRepositoryImpl instances for dependency injection from an AppDataSource provider and
 * an AppConfig provider. The static create method wraps the two providers in a factory. Each get
 * call asks both providers for a value and hands them to newInstance, which runs the constructor.
 */
package np.com.geniussystems.stb.account.repo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.nettvprime.core.AppConfig;
import datasource.AppDataSource;

import repository.AppRepositoryImpl;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AppRepositoryImpl_Factory implements Factory<AppRepositoryImpl> {
  private final Provider<AppDataSource> appDataSourceProvider;

  private final Provider<AppConfig> appConfigProvider;

  public AppRepositoryImpl_Factory(Provider<AppDataSource> appDataSourceProvider,
      Provider<AppConfig> appConfigProvider) {
    this.appDataSourceProvider = appDataSourceProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public AppRepositoryImpl get() {
    // Both providers are asked again on every call, so whether repositories share a data source or
    // config depends on how those providers are scoped. Each call returns a new AppRepositoryImpl.
    return newInstance(appDataSourceProvider.get(), appConfigProvider.get());
  }

  public static AppRepositoryImpl_Factory create(Provider<AppDataSource> appDataSourceProvider,
      Provider<AppConfig> appConfigProvider) {
    return new AppRepositoryImpl_Factory(appDataSourceProvider, appConfigProvider);
  }

  public static AppRepositoryImpl newInstance(AppDataSource appDataSource, AppConfig appConfig) {
    return new AppRepositoryImpl(appDataSource, appConfig);
  }
}
