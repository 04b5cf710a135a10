/*
 * Hands Dagger a new FingerPrintDataSourceImpl per get() call, wiring in whatever ApiService the
 * stored provider yields at that time.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import fingerprint.FingerPrintDataSourceImpl;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class FingerPrintDataSourceImpl_Factory implements Factory<FingerPrintDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public FingerPrintDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Two calls give two separate objects; if the ApiService provider is scoped, both still share
   * one service.
   */
  @Override
  public FingerPrintDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static FingerPrintDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new FingerPrintDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Constructs directly from an ApiService, bypassing the provider; get() uses it after resolving
   * the dependency.
   */
  public static FingerPrintDataSourceImpl newInstance(ApiService apiService) {
    return new FingerPrintDataSourceImpl(apiService);
  }
}
