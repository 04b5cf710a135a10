/*
 * Gathers everything reported about one client session and serializes it into one nested JSON
 * object. It covers identity, join times, playback position and rate, network and device, buffer
 * and latency, help counters, memory, byte counters, and three lists of segments, failed links and
 * link stats. Other code fills it through setters, adds to the live lists the getters return, and
 * accumulates byte counts with the add methods. reset starts a new session without touching the
 * byte counters, while resetCurrentBytes clears only the current ones.
 */
package adaptive.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionStats {
    private String id = "";
    /**
     * Starts as "web" here, but reset sets "android", so the value depends on whether reset has
     * run.
     */
    private String sdk = "web";
    private String group = "";
    private String privateIp = "";
    private long joinDate = System.currentTimeMillis();
    /**
     * Field initializers run in declaration order, so joinDate is already set and both fields
     * start at the same instant.
     */
    private long lastSeen = joinDate;
    private long joinDuration = 0;
    private long groupJoinDate = 0;
    private long groupJoinDuration = 0;
    private double segmentNumber = 0.0;
    private double rate = 0.0;
    private String networkType = "";
    private String deviceType = "";
    private String nav = "";
    private String version = "";
    private double buffer = 0.0;
    private double latency = 0.0;
    private RuleCounters helpRequest = new RuleCounters();
    private MemoryStats memoryStats = new MemoryStats();
    /**
     * The current counters grow through the add methods and are cleared by resetCurrentBytes; the
     * totals below are only ever replaced by their setters and never summed here.
     */
    private long currentHttpBytes = 0;
    private long currentP2pBytes = 0;
    private long currentSentBytes = 0;
    private long totalHttpBytes = 0;
    private long totalP2pBytes = 0;
    private long totalSentBytes = 0;
    /**
     * All three lists are synchronized wrappers handed out by their getters, so callers iterating
     * them must lock the list as toJson does.
     */
    private List<AvailableSegment> availableSegments = Collections.synchronizedList(new ArrayList<AvailableSegment>());
    private List<LinkFailure> failedLinks = Collections.synchronizedList(new ArrayList<LinkFailure>());
    private List<LinkStats> links = Collections.synchronizedList(new ArrayList<LinkStats>());

    public void setTotalP2pBytes(long totalP2pBytes) {
        this.totalP2pBytes = totalP2pBytes;
    }

    public void setTotalSentBytes(long totalSentBytes) {
        this.totalSentBytes = totalSentBytes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes the scalars, the nested help and memory objects and the byte counters first, then the
     * three arrays, each built while holding that list's monitor. An exception in any put is
     * swallowed, and the object returned holds only what was added before it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("sdk", this.sdk);
            json.put("group", this.group);
            json.put("private_ip", this.privateIp);
            json.put("join_date", this.joinDate);
            json.put("join_duration", this.joinDuration);
            json.put("group_join_date", this.groupJoinDate);
            json.put("group_join_duration", this.groupJoinDuration);
            json.put("segment_number", this.segmentNumber);
            // The rate is emitted under the short key "r".
            json.put("r", this.rate);
            json.put("network_type", this.networkType);
            json.put("device_type", this.deviceType);
            json.put("nav", this.nav);
            json.put("version", this.version);
            json.put("buffer", this.buffer);
            json.put("latency", this.latency);
            // Nested object from RuleCounters.toJson; its counters are fed by setHelpRequest and
            // cleared by reset and resetHelp.
            json.put("help", this.helpRequest.toJson());
            json.put("memory", this.memoryStats.toJson());
            json.put("current_data_p2p", this.currentP2pBytes);
            json.put("current_data_http", this.currentHttpBytes);
            json.put("current_data_sent", this.currentSentBytes);
            json.put("total_data_p2p", this.totalP2pBytes);
            json.put("total_data_http", this.totalHttpBytes);
            json.put("total_data_sent", this.totalSentBytes);

            JSONArray segmentsJson = new JSONArray();
            synchronized (this.availableSegments) {
                for (AvailableSegment segment : this.availableSegments) {
                    segmentsJson.put(segment.toJson());
                }
            }
            json.put("segments_available", segmentsJson);

            JSONArray failedLinksJson = new JSONArray();
            synchronized (this.failedLinks) {
                for (LinkFailure failure : this.failedLinks) {
                    failedLinksJson.put(failure.toJson());
                }
            }
            json.put("links_failed", failedLinksJson);

            JSONArray linksJson = new JSONArray();
            synchronized (this.links) {
                // LinkStats.toJson locks its own two lists, so the monitor of links stays held
                // while those inner monitors are taken.
                for (LinkStats stats : this.links) {
                    linksJson.put(stats.toJson());
                }
            }
            json.put("links", linksJson);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Adds to the running count. Example: calling addHttpBytes(1500) twice gives current_data_http
     * 3000 until resetCurrentBytes; a negative value lowers the count.
     */
    public void addHttpBytes(long bytes) {
        this.currentHttpBytes += bytes;
    }

    public void addP2pBytes(long bytes) {
        this.currentP2pBytes += bytes;
    }

    public void addSentBytes(long bytes) {
        this.currentSentBytes += bytes;
    }

    /**
     * Passes the value to helpRequest.recordEvent; nothing is replaced despite the setter name.
     */
    public void setHelpRequest(String value) {
        this.helpRequest.recordEvent(value);
    }

    public long getGroupJoinDate() {
        return this.groupJoinDate;
    }

    public long getJoinDate() {
        return this.joinDate;
    }

    public List<LinkStats> getLinks() {
        return this.links;
    }

    public List<LinkFailure> getFailedLinks() {
        return this.failedLinks;
    }

    public List<AvailableSegment> getAvailableSegments() {
        return this.availableSegments;
    }

    /**
     * Starts a new session: identity and device fields go back to empty, joinDate to now, and the
     * lists, help counters and memory stats are emptied. The six byte counters and lastSeen are
     * left as they were.
     */
    public void reset() {
        this.id = "";
        this.sdk = "android";
        this.group = "";
        this.privateIp = "";
        this.joinDate = System.currentTimeMillis();
        this.joinDuration = 0;
        this.groupJoinDate = 0;
        this.groupJoinDuration = 0;
        this.segmentNumber = 0.0;
        this.rate = 0.0;
        this.networkType = "";
        this.deviceType = "";
        this.nav = "";
        this.version = "";
        this.buffer = 0.0;
        this.latency = 0.0;
        this.helpRequest.reset();
        this.memoryStats.reset();
        this.availableSegments.clear();
        this.failedLinks.clear();
        this.links.clear();
    }

    /**
     * Clears only the three current counters; the totals are kept.
     */
    public void resetCurrentBytes() {
        this.currentHttpBytes = 0;
        this.currentP2pBytes = 0;
        this.currentSentBytes = 0;
    }

    public void resetHelp() {
        this.helpRequest.reset();
    }

    public void setBuffer(double buffer) {
        this.buffer = buffer;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroupJoinDate(long groupJoinDate) {
        this.groupJoinDate = groupJoinDate;
    }

    public void setGroupJoinDuration(long duration) {
        this.groupJoinDuration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinDuration(long joinDuration) {
        this.joinDuration = joinDuration;
    }

    public void setLatency(double latency) {
        this.latency = latency;
    }

    /**
     * Sets all four memory values in one call; the argument order is max, used, native, then
     * thread count.
     */
    public void setMemory(long memoryMax, long memoryUsed, long memoryNative, long threadCount) {
        this.memoryStats.setMemoryMax(memoryMax);
        this.memoryStats.setMemoryUsed(memoryUsed);
        this.memoryStats.setMemoryNative(memoryNative);
        this.memoryStats.setThreadCount(threadCount);
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setJoinDate(long joinDate) {
        this.joinDate = joinDate;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setSegmentNumber(double segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    public void setTotalHttpBytes(long totalHttpBytes) {
        this.totalHttpBytes = totalHttpBytes;
    }
}
