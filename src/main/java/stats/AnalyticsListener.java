package stats;

/**
 * Told each time a finished request adds to the bytes taken from the servers (CDN) or from peers.
 */
public interface AnalyticsListener {
    void onDataChanged(long cdnBytes, long peerBytes);
}
