package app.firebase;

import com.google.firebase.remoteconfig.internal.s_2;

import interop.ConfigSource;

/**
 * Holds the given handler so it can be passed where a ConfigSource is expected.
 */
public final class RemoteConfigWrapper implements ConfigSource {
  public final s_2 handler;

  public RemoteConfigWrapper(s_2 handler) {
    this.handler = handler;
  }
}
