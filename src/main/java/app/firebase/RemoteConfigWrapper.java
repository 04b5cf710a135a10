/*
 * Presents a Remote Config fetch handler as a ConfigSource by holding it in a public final field.
 */
package app.firebase;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import interop.ConfigSource;

public final class RemoteConfigWrapper implements ConfigSource {
  public final ConfigFetchHandler handler;

  public RemoteConfigWrapper(ConfigFetchHandler handler) {
    this.handler = handler;
  }
}
