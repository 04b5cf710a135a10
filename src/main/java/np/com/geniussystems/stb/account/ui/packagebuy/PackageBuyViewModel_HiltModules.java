/*
 * Registers PackageBuyViewModel with Hilt's view model lookup. BindsModule, in the
 * ViewModelComponent, adds the instance under its class key to the ViewModel map. KeyModule, in
 * the ActivityRetainedComponent, adds the same class key with the value true to the key set.
 */
package np.com.geniussystems.stb.account.ui.packagebuy;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
        topLevelClass = PackageBuyViewModel.class
)
public final class PackageBuyViewModel_HiltModules {
  private PackageBuyViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * binds adds no logic of its own: it exposes the PackageBuyViewModel the component builds as a
     * ViewModel, stored in the map under that class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PackageBuyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PackageBuyViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Like the outer holder, this module is never instantiated; its only method is static.
     */
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PackageBuyViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
