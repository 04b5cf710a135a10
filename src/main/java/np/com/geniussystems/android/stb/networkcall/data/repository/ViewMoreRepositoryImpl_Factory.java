/*
 * Produces ViewMoreRepositoryImpl for dependency injection by resolving a ViewMoreDataSource at
 * request time and passing it to the repository constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.ViewMoreRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.view_more.ViewMoreDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ViewMoreRepositoryImpl_Factory implements Factory<ViewMoreRepositoryImpl> {
  /**
   * Final and set once in the constructor. The factory has no other state.
   */
  private final Provider<ViewMoreDataSource> viewMoreDataSourceProvider;

  public ViewMoreRepositoryImpl_Factory(
      Provider<ViewMoreDataSource> viewMoreDataSourceProvider) {
    this.viewMoreDataSourceProvider = viewMoreDataSourceProvider;
  }

  @Override
  public ViewMoreRepositoryImpl get() {
    // Works in two steps: resolve the data source, then build the repository. If the provider
    // throws, no repository is made.
    return newInstance(viewMoreDataSourceProvider.get());
  }

  public static ViewMoreRepositoryImpl_Factory create(
      Provider<ViewMoreDataSource> viewMoreDataSourceProvider) {
    return new ViewMoreRepositoryImpl_Factory(viewMoreDataSourceProvider);
  }

  public static ViewMoreRepositoryImpl newInstance(
      ViewMoreDataSource viewMoreDataSource) {
    // Static, so a caller holding a ViewMoreDataSource can build the repository without a factory.
    return new ViewMoreRepositoryImpl(viewMoreDataSource);
  }
}
