/*
 * Supplies the Boolean value for the browse-by-genre view model's key-set entry by delegating to
 * KeyModule.provide(), which always returns true.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies the key-set entry for DaltaLinBrowseByGenreViewModel. It has no dependencies, so one
 * shared instance serves every caller.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DaltaLinBrowseByGenreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is autoboxed to Boolean to satisfy Factory<Boolean>.
    return provide();
  }

  public static DaltaLinBrowseByGenreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DaltaLinBrowseByGenreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built only when create() first touches this holder class, and JVM class
   * initialization runs once, so every later call gets that same object.
   */
  private static final class InstanceHolder {
    private static final DaltaLinBrowseByGenreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DaltaLinBrowseByGenreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
