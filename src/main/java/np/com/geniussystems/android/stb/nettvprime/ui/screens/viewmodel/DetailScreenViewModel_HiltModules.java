/*
 * Makes DetailScreenViewModel visible to Hilt's class-keyed view model lookup. It does this by
 * binding the instance in the view model scope and by recording its key at activity-retained
 * level.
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
    topLevelClass = DetailScreenViewModel.class
)
public final class DetailScreenViewModel_HiltModules {
  private DetailScreenViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DetailScreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DetailScreenViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Put in the key set so Hilt can tell this class is injectable before building a
     * ViewModelComponent; the value itself is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DetailScreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
