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

/**
 * Holds the Hilt modules that register DaltaLinBrowseByGenreViewModel. The private constructor
 * keeps it from being instantiated.
 */
@OriginatingElement(
    topLevelClass = DaltaLinBrowseByGenreViewModel.class
)
public final class DaltaLinBrowseByGenreViewModel_HiltModules {
  private DaltaLinBrowseByGenreViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to the view model in ViewModelComponent. The lazy key uses the class
     * name, so the class need not be loaded to build the map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DaltaLinBrowseByGenreViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DaltaLinBrowseByGenreViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * An entry in the activity-retained key set is what lets Hilt treat
     * DaltaLinBrowseByGenreViewModel as injectable.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DaltaLinBrowseByGenreViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
