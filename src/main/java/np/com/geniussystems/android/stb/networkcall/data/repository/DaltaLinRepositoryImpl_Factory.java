/*
 * Builds DaltaLinRepositoryImpl objects for Dagger by pulling a DaltaLinDataSource from a Provider
 * and passing it to the repository constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.DaltaLinRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource;

/**
 * Dagger Factory for DaltaLinRepositoryImpl. It has no scope and no qualifier, so every request
 * gets its own instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaltaLinRepositoryImpl_Factory implements Factory<DaltaLinRepositoryImpl> {
  /**
   * Stored as a Provider, not as a resolved data source, so each get() asks the provider again and
   * uses whatever that binding yields at that moment.
   */
  private final Provider<DaltaLinDataSource> daltaLinDataSourceProvider;

  public DaltaLinRepositoryImpl_Factory(
      Provider<DaltaLinDataSource> daltaLinDataSourceProvider) {
    this.daltaLinDataSourceProvider = daltaLinDataSourceProvider;
  }

  @Override
  public DaltaLinRepositoryImpl get() {
    return newInstance(daltaLinDataSourceProvider.get());
  }

  public static DaltaLinRepositoryImpl_Factory create(
      Provider<DaltaLinDataSource> daltaLinDataSourceProvider) {
    return new DaltaLinRepositoryImpl_Factory(daltaLinDataSourceProvider);
  }

  public static DaltaLinRepositoryImpl newInstance(DaltaLinDataSource daltaLinDataSource) {
    // Shared by get() and by callers that already hold a data source, so the constructor call is
    // written in one place.
    return new DaltaLinRepositoryImpl(daltaLinDataSource);
  }
}
