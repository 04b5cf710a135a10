/*
 * Supplies a ConfigService with no dependencies. get() delegates to the static
 * provideProviderService(), which builds a new ConfigService each call; the stateless factory
 * itself is shared through InstanceHolder.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import np.com.geniussystems.android.stb.networkcall.service.ConfigService;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CinePlusModule_ProvideProviderServiceFactory implements Factory<ConfigService> {
  @Override
  public ConfigService get() {
    return provideProviderService();
  }

  public static CinePlusModule_ProvideProviderServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigService provideProviderService() {
    return Preconditions.checkNotNullFromProvides(new ConfigService());
  }

  /**
   * The holder class is initialized on first access to INSTANCE, so the shared factory is built
   * lazily and the JVM makes that initialization thread-safe.
   */
  public static final class InstanceHolder {
    public static final CinePlusModule_ProvideProviderServiceFactory INSTANCE = new CinePlusModule_ProvideProviderServiceFactory();
  }
}
