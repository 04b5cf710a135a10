package np.com.geniussystems.android.stb.networkcall.data.source.daltalin;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import daltalin.DaltaLinDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DaltaLinDataSourceImpl_Factory implements Factory<DaltaLinDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public DaltaLinDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DaltaLinDataSourceImpl get() {
    // Resolves the provider lazily, at call time rather than in the constructor, and returns a new
    // DaltaLinDataSourceImpl every time. The scope metadata is empty.
    return newInstance(apiServiceProvider.get());
  }

  public static DaltaLinDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new DaltaLinDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Direct construction path for callers that already hold an ApiService.
   */
  public static DaltaLinDataSourceImpl newInstance(ApiService apiService) {
    return new DaltaLinDataSourceImpl(apiService);
  }
}
