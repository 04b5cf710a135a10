/*
 * Holds a LogSessionId behind a wrapper, with a shared INSTANCE whose form depends on the API
 * level.
 */
package metrics;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import android.media.metrics.LogSessionId;

public final class SessionIdHolder {

  /**
   * Below API 31 the instance holds a null wrapper, so getSessionId fails its checkNotNull; from
   * 31 it wraps LOG_SESSION_ID_NONE.
   */
  public static final SessionIdHolder INSTANCE =
      Util.SDK_INT < 31
          ? new SessionIdHolder()
          : new SessionIdHolder(SessionIdWrapper.NONE);

  private final SessionIdWrapper holder;

  public LogSessionId getSessionId() {
    SessionIdWrapper wrapper = Assertions.checkNotNull(holder);
    return wrapper.sessionId;
  }

  public SessionIdHolder() {
    // Only supported pre API 31
    this((SessionIdWrapper) null);
    // On API 31 or later this throws IllegalStateException, after the null holder has already been
    // assigned.
    Assertions.checkState(Util.SDK_INT < 31);
  }

  public SessionIdHolder(LogSessionId sessionId) {
    this(new SessionIdWrapper(sessionId));
  }

  private SessionIdHolder(SessionIdWrapper holder) {
    this.holder = holder;
  }

  private static final class SessionIdWrapper {
    public static final SessionIdWrapper NONE =
        new SessionIdWrapper(LogSessionId.LOG_SESSION_ID_NONE);
    public final LogSessionId sessionId;

    public SessionIdWrapper(LogSessionId sessionId) {
      this.sessionId = sessionId;
    }
  }
}
