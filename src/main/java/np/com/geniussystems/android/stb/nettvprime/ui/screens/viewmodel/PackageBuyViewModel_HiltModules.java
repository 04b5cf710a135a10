/*
 * Registers PackageBuyViewModel with Hilt using two nested modules. BindsModule, in the view-model
 * component, adds the view model to the ViewModel map under its class key. KeyModule, in the
 * activity-retained component, contributes the matching key-set entry.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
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

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this bodiless method by binding the injected PackageBuyViewModel as the
     * ViewModel value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PackageBuyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PackageBuyViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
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
