/*
 * Provides StbLauncherConfig, built by its no-argument constructor, to the injection graph.
 * provideStbConfig() does the construction and null check; get() only forwards to it, and create()
 * hands out the single factory kept in InstanceHolder.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CinePlusModule_ProvideStbConfigFactory implements Factory<StbLauncherConfig> {
  @Override
  public StbLauncherConfig get() {
    // Returns a new object per call; the Singleton scope metadata does not make this method cache
    // anything.
    return provideStbConfig();
  }

  public static CinePlusModule_ProvideStbConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StbLauncherConfig provideStbConfig() {
    return Preconditions.checkNotNullFromProvides(new StbLauncherConfig());
  }

  public static final class InstanceHolder {
    public static final CinePlusModule_ProvideStbConfigFactory INSTANCE = new CinePlusModule_ProvideStbConfigFactory();
  }
}
