package ping;

/**
 * What a {@link PingWatchdog} calls when its wait runs out before the latch opens.
 */
interface TimeoutTarget {
    void onTimeout();
}
