/*
 * Runs its own thread that waits on a one-count latch and reports a timeout to a weakly held
 * target.
 */
package ping;

import com.google.android.gms.common.util.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Calls the target's timeout handler unless the latch is counted down before the timeout elapses.
 */
@VisibleForTesting
final class PingWatchdog extends Thread {
  private final WeakReference<TimeoutTarget> ownerRef;
  private final long timeoutMs;
  final CountDownLatch latch;
  boolean timedOut;

  public PingWatchdog(TimeoutTarget target, long timeoutMs) {
    this.ownerRef = new WeakReference<>(target);
    this.timeoutMs = timeoutMs;
    this.latch = new CountDownLatch(1);
    this.timedOut = false;
    // The thread starts only after all fields are assigned, so run sees them; counting down latch
    // before timeoutMs elapses ends run without any call.
    start();
  }

  private final void onTimeout() {
    // If the target was already garbage-collected, nothing is called and timedOut stays false.
    TimeoutTarget timeoutTarget = this.ownerRef.get();
    if (timeoutTarget != null) {
      timeoutTarget.onTimeout();
      this.timedOut = true;
    }
  }

  @Override
  public final void run() {
    try {
      if (!this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) onTimeout();
      return;
    } catch (InterruptedException interruptedException) {
      onTimeout();
      return;
    }
  }
}
