/*
 * Supplies DrmService with no inputs: provideDrmService() constructs one and get() delegates to
 * it. The factory holds no state, so create() returns one shared instance kept in InstanceHolder.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import np.com.geniussystems.android.stb.networkcall.service.DrmService;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CinePlusModule_ProvideDrmServiceFactory implements Factory<DrmService> {
  @Override
  public DrmService get() {
    return provideDrmService();
  }

  public static CinePlusModule_ProvideDrmServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DrmService provideDrmService() {
    // A freshly constructed object is never null, so this check always passes; this method itself
    // never caches.
    return Preconditions.checkNotNullFromProvides(new DrmService());
  }

  public static final class InstanceHolder {
    public static final CinePlusModule_ProvideDrmServiceFactory INSTANCE = new CinePlusModule_ProvideDrmServiceFactory();
  }
}
