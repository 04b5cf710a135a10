/*
 * Supplies a FingerPrintDataSource by constructing a FingerPrintDataSourceImpl around an
 * ApiService from its provider. The provider is kept at creation and resolved only inside get.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import fingerprint.FingerPrintDataSourceImpl
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint.FingerPrintDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * QualifierMetadata notes a javax.inject.Named qualifier for this binding. ScopeMetadata is empty,
 * so no caching is done here.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class FingerPrintModule_ProvideFingerPrintDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>
) : Factory<FingerPrintDataSource> {
  /**
   * Each invocation fetches the ApiService and returns a new FingerPrintDataSourceImpl.
   */
  public override fun get(): FingerPrintDataSource =
      provideFingerPrintDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        FingerPrintModule_ProvideFingerPrintDataSourceFactory =
        FingerPrintModule_ProvideFingerPrintDataSourceFactory(apiServiceProvider)

    // Also works without a provider. A null value raises a NullPointerException instead of
    // reaching the caller.
    @JvmStatic
    public fun provideFingerPrintDataSource(apiService: ApiService): FingerPrintDataSource =
        Preconditions.checkNotNullFromProvides(FingerPrintDataSourceImpl(apiService))
  }
}
