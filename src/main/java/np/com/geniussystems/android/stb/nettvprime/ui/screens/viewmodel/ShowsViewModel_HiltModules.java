/*
 * Registers ShowsViewModel with Hilt through two modules. BindsModule, installed in the view-model
 * component, maps the view model class to the injected instance. KeyModule, installed in the
 * activity-retained component, adds that class to the key set.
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
    topLevelClass = ShowsViewModel.class
)
public final class ShowsViewModel_HiltModules {
  private ShowsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger fills this abstract method by binding the injected ShowsViewModel as the ViewModel
     * value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ShowsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ShowsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShowsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
