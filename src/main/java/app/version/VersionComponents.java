/*
 * Builds Firebase components that each add one LibraryVersion to the set collected under
 * LibraryVersion.class, the set that LibraryVersionComponent reads. libraryComponent uses a fixed
 * version, while contextComponent computes the version at creation from the container's Android
 * Context.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Utility class for defining {@link LibraryVersion} components.
 *
 */
public class VersionComponents {

  /**
   * Library version component
   */
  public static Component<?> libraryComponent(String library, String version) {
    return Component.intoSet(LibraryVersion.create(library, version),
        LibraryVersion.class);
  }

  /**
   * Library version component from Context
   */
  public static Component<?> contextComponent(
      String libraryName, VersionSupplier<Context> versionSupplier) {
    // Declaring Context as required lets the factory fetch it from the container.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(container -> buildContextLibrary(libraryName, versionSupplier, container))
        .build();
  }

  /**
   * Reads the Context from the container and asks the supplier for the version string it maps to.
   */
  private static LibraryVersion buildContextLibrary(
      String libraryName, VersionSupplier versionSupplier, ComponentContainer container) {
    Context context = (Context) container.get(Context.class);
    return LibraryVersion.create(libraryName, versionSupplier.getVersion(context));
  }

  public interface VersionSupplier<T> {
    String getVersion(T instance);
  }
}
