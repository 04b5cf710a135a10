package app.analytics;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.RequestProgress;
import adaptive.engine.RequestResult;

import core.PluginContext;

import stats.AnalyticsListener;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
        for (AnalyticsListener listener : listeners) listener.onDataChanged(totalHttpBytes.get(), totalPeerBytes.get());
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

    private final Map<String, AtomicLong> firstByteTimes = new ConcurrentHashMap<>();
    private final Map<String, Integer> peerScores = new ConcurrentHashMap<>();
    private final Map<String, Long> peerPings = new ConcurrentHashMap<>();
    private final Map<String, Long> timestamps = new ConcurrentHashMap<>();
    private final AtomicLong ignoredBytes = new AtomicLong();
    private volatile String localUuid = "";

    /** Sums the first-byte delays of peer segments, overall and by the kind of peer that sent them. */
    public void recordFirstByteTime(long delayMs, String url) { firstByteTimes.computeIfAbsent("all", k -> new AtomicLong()).addAndGet(delayMs); }
    public void recordIndexFirstByteTime(long delayMs, String url) { firstByteTimes.computeIfAbsent("sameIP", k -> new AtomicLong()).addAndGet(delayMs); }
    public void recordWeightFirstByteTime(long delayMs, String url) { firstByteTimes.computeIfAbsent("sameCity", k -> new AtomicLong()).addAndGet(delayMs); }
    public void recordDepthFirstByteTime(long delayMs, String url) { firstByteTimes.computeIfAbsent("sameRegion", k -> new AtomicLong()).addAndGet(delayMs); }
    public void recordCapacityFirstByteTime(long delayMs, String url) { firstByteTimes.computeIfAbsent("sameCountry", k -> new AtomicLong()).addAndGet(delayMs); }

    /** Counts a peer's answer to a fileAvailability broadcast. */
    public void recordAnswer(String peerId, double segmentNumber, int quality, String mediaType, double buffer, int position,
                             int quality2, double rate, int share, int state, int stateExtra) {
        addEvent("answer_" + mediaType);
    }

    public void recordScore(String peerId, int score) { peerScores.put(peerId, score); }
    public void updatePing(String peerId, long lastTouched) { peerPings.put(peerId, lastTouched); }
    public void addIgnoredBytes(int bytes) { ignoredBytes.addAndGet(bytes); }
    public void setLocalUuid(String uuid) { localUuid = uuid; }
    public void setTimestamp(String name, long time) { timestamps.put(name, time); }

    /** The bytes that came from peers. */
    public long getTotalPeerBytes() {
        return totalPeerBytes.get();
    }

    /** What the media storage tells of memory and of the segments it keeps for peers. */
    public void onMemoryStats(long ramMax, long ramUsed, long nativeHeap, int threads) {
        setMetric("ramUsedMB", (int) ramUsed);
    }

    public void onSegmentStored(String mediaType, double sequence, int segmentId, boolean whole) {
        addEvent(whole ? "stored_" + mediaType : "storedPartial_" + mediaType);
    }

    public void onSegmentRemoved(String mediaType, double sequence) {
        addEvent("removed_" + mediaType.toLowerCase());
    }

    /** Counts an opened peer link by what the peer shares with this node. */
    public void addLink(String peerId, boolean sameIP, boolean relayed, boolean sameCity, boolean sameRegion, boolean sameCountry) {
        addEvent(sameIP ? "link_sameIP" : sameCity ? "link_sameCity" : sameRegion ? "link_sameRegion" : sameCountry ? "link_sameCountry" : "link_other");
    }

    /** Counts the start and end of requests to peers, by media type. */
    public void trackRequest(String peerId, String mediaType, double index, int quality, String phase) {
        addEvent("p2p_" + phase + "_" + mediaType);
    }

    /** When the server last answered a request (elapsed realtime). */
    public volatile long firstResponseTime;

    public void reportError(int code, String url) { addEvent("http_error_" + code); }
    public void reportLatency(long latencyMs, String url) { setMetric("lastHttpLatencyMs", (int) latencyMs); }
    public void reportCancel(String url) { addEvent("http_cancel"); }
    public void incrementVideoCounter(double index) { addEvent("video_segments_server"); }
    public void incrementAudioCounter(double index) { addEvent("audio_segments_server"); }

    /**
     * Energy a byte taken from a peer instead of the CDN saves, in Wh (the CDN's share of delivery;
     * about 0.05 kWh a gigabyte), and what a Wh stands for in CO2, water and LED-bulb hours.
     */
    private static final double WH_PER_BYTE = 0.05 * 1000 / 1e9;
    private static final double CO2_G_PER_WH = 0.4;
    private static final double WATER_CL_PER_WH = 0.2;
    private static final double LIGHT_HOURS_PER_WH = 0.1;

    private final CopyOnWriteArrayList<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong dataSent = new AtomicLong();

    public void registerListener(AnalyticsListener listener) { listeners.add(listener); }
    public long getDataCdn() { return totalHttpBytes.get(); }
    public long getDataPeer() { return totalPeerBytes.get(); }
    public long getDataSent() { return dataSent.get(); }
    public void addDataSent(long bytes) { dataSent.addAndGet(bytes); }
    public double getEnergySavedReceivedInWh() { return totalPeerBytes.get() * WH_PER_BYTE; }
    public double getEnergySavedSentInWh() { return dataSent.get() * WH_PER_BYTE; }
    public double getEnergySavedInWh() { return getEnergySavedReceivedInWh() + getEnergySavedSentInWh(); }
    public double getEnergySavedInCO2g() { return getEnergySavedInWh() * CO2_G_PER_WH; }
    public double getEnergySavedInWatercL() { return getEnergySavedInWh() * WATER_CL_PER_WH; }
    public double getEnergySavedInLight() { return getEnergySavedInWh() * LIGHT_HOURS_PER_WH; }

    /** The share (0 to 100) of the bytes taken that came from peers. */
    public double getGreenScore() {
        long all = totalHttpBytes.get() + totalPeerBytes.get();
        return all == 0 ? 0 : 100.0 * totalPeerBytes.get() / all;
    }
}
