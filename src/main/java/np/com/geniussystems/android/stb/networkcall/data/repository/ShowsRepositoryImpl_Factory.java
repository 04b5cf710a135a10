/*
 * Supplies ShowsRepositoryImpl to Dagger. get() resolves a ShowsDataSource through the stored
 * provider and hands it to newInstance, which calls the constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import shows.ShowsRepositoryImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.shows.ShowsDataSource;

/**
 * The scope and qualifier metadata are empty, so the binding is unscoped and every get() yields a
 * new repository.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShowsRepositoryImpl_Factory implements Factory<ShowsRepositoryImpl> {
  private final Provider<ShowsDataSource> showsDataSourceProvider;

  public ShowsRepositoryImpl_Factory(Provider<ShowsDataSource> showsDataSourceProvider) {
    this.showsDataSourceProvider = showsDataSourceProvider;
  }

  @Override
  public ShowsRepositoryImpl get() {
    return newInstance(showsDataSourceProvider.get());
  }

  public static ShowsRepositoryImpl_Factory create(
      Provider<ShowsDataSource> showsDataSourceProvider) {
    return new ShowsRepositoryImpl_Factory(showsDataSourceProvider);
  }

  public static ShowsRepositoryImpl newInstance(ShowsDataSource showsDataSource) {
    // Callers that already hold a data source can call this directly and skip the provider.
    return new ShowsRepositoryImpl(showsDataSource);
  }
}
