/*
 * Declares a token source that hands out tokens, accepts credential key-value pairs, exposes a
 * settable token future and registers listeners.
 */
package auth;

import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;

public interface TokenProvider {

  String getToken();

  void sendCredentials(String key, String value) throws IOException;

  interface TokenListener {}

  /** Returns a future that provides a token. */
  SettableFuture<String> tokenFuture();

  void addListener(TokenListener tokenListener);
}
