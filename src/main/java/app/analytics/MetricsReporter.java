package app.analytics;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.RequestProgress;
import adaptive.engine.RequestResult;

import core.PluginContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the engine reports about a session: the stream's shape, the bytes that came from the
 * server (CDN) and from peers, the segments served, and named events, data and metrics of the
 * decisions.
 */
public class MetricsReporter {
    public String streamingProtocol = "";
    public String streamType = "";
    public int variantCount;
    public double segmentDuration;
    public long segmentCount;
    public String segmentFormat = "";

    private final PluginContext context;
    private final long joinDate = System.currentTimeMillis();
    private volatile long lastSeen = joinDate;
    private final AtomicLong totalHttpBytes = new AtomicLong();
    private final AtomicLong totalPeerBytes = new AtomicLong();
    private volatile long manifestSize;
    private volatile boolean dataReceived;
    private volatile int httpRatio;
    private final Map<String, AtomicLong> events = new ConcurrentHashMap<>();
    private final Map<String, Integer> data = new ConcurrentHashMap<>();
    private final Map<String, Integer> metrics = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> segments = new ConcurrentHashMap<>();

    public MetricsReporter(PluginContext context) {
        this.context = context;
    }

    public void addEvent(String name) {
        events.computeIfAbsent(name, k -> new AtomicLong()).incrementAndGet();
    }

    public void addData(String name, int value) {
        data.put(name, value);
    }

    public void setMetric(String name, int value) {
        metrics.put(name, value);
    }

    /** Counts a segment request of the player, once per attempt. */
    public void recordSegment(CurrentRequestsProgress progress) {
        if (progress == null || progress.getRequest() == null) return;
        segments.computeIfAbsent(progress.getRequest().getMediaType(), k -> new AtomicLong()).incrementAndGet();
        lastSeen = System.currentTimeMillis();
    }

    /** Adds the bytes of a finished request to the server (CDN) or peer total by their source. */
    public void recordRequest(CurrentRequestsProgress progress) {
        if (progress == null || progress.getProgressByIndex() == null) return;
        for (RequestProgress part : progress.getProgressByIndex().values()) {
            RequestResult result = part.getResult();
            if (result == null || part.getRequest() == null) continue;
            if ("peer".equals(part.getRequest().getServerType())) {
                totalPeerBytes.addAndGet(result.getBytesReceived());
            } else {
                totalHttpBytes.addAndGet(result.getBytesReceived());
            }
        }
        lastSeen = System.currentTimeMillis();
    }

    public void recordManifestSize(int size) {
        manifestSize = size;
    }

    /** The share (percent) of the last segments that went to the server, for the request's URL. */
    public void reportHttpRatio(int percent, String url) {
        httpRatio = percent;
    }

    public void setDataReceived(boolean dataReceived) {
        this.dataReceived = dataReceived;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getTotalHttpBytes() {
        return totalHttpBytes.get();
    }
}
