/*
 * Registers CinePlusViewModel with Hilt's view model lookup in two parts. One module adds the view
 * model to a class-keyed map, and the other records that key as present.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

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
    topLevelClass = CinePlusViewModel.class
)
public final class CinePlusViewModel_HiltModules {
  private CinePlusViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CinePlusViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CinePlusViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Lives in ActivityRetainedComponent so the key is known before any view model scope exists;
     * the true value only marks that the key is present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CinePlusViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
