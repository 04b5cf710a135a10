/*
 * Collects statistics for one link and renders them as one JSON object: ping, kilobytes sent and
 * received, location match flags, segment count, connection timing and last score, plus two lists
 * of per-segment records. The scalar fields are plain setters with no locking. The two lists are
 * synchronized wrappers that the getters hand out directly, so other code can add to them while
 * toJson reads them. SessionStats keeps these objects in its links list and nests each one's JSON
 * under "links".
 */
package adaptive.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkStats {
    private String idLink = "";
    private long pingMs = 0;
    private long dataSentKb = 0;
    private long dataReceivedKb = 0;
    private boolean isIp = false;
    private boolean isCountry = false;
    private boolean isRegion = false;
    private boolean isCity = false;
    private boolean isIsp = false;
    /**
     * Set only through setSegmentCount and serialized as "nbr_segments_requested"; nothing here
     * ties it to the size of requestedSegments.
     */
    private long segmentCount = 0;
    private long connectionDuration = 0;
    private long connectionDate = 0;
    private long scoreLast = 0;
    /**
     * Single calls such as add are atomic on this wrapper, but any caller iterating the list
     * returned by getRequestedSegments must hold the list's own monitor for the whole loop.
     */
    private List<RequestedSegment> requestedSegments = Collections.synchronizedList(new ArrayList<RequestedSegment>());
    /**
     * The same locking rule applies to the list returned by getBroadcastAnswers.
     */
    private List<SegmentStats> broadcastAnswers = Collections.synchronizedList(new ArrayList<SegmentStats>());

    public List<SegmentStats> getBroadcastAnswers() {
        return broadcastAnswers;
    }

    public long getConnectionDate() {
        return this.connectionDate;
    }

    public long getDataReceivedKb() {
        return this.dataReceivedKb;
    }

    public long getDataSentKb() {
        return this.dataSentKb;
    }

    public String getIdLink() {
        return this.idLink;
    }

    public long getSegmentCount() {
        return this.segmentCount;
    }

    public List<RequestedSegment> getRequestedSegments() {
        return this.requestedSegments;
    }

    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    public void setConnectionDate(long connectionDate) {
        this.connectionDate = connectionDate;
    }

    public void setConnectionDuration(long connectionDuration) {
        this.connectionDuration = connectionDuration;
    }

    public void setIsCountry(boolean isCountry) {
        this.isCountry = isCountry;
    }

    public void setDataReceivedKb(long dataReceivedKb) {
        this.dataReceivedKb = dataReceivedKb;
    }

    public void setDataSentKb(long dataSentKb) {
        this.dataSentKb = dataSentKb;
    }

    public void setIdLink(String idLink) {
        this.idLink = idLink;
    }

    public void setIsIp(boolean isIp) {
        this.isIp = isIp;
    }

    public void setIsIsp(boolean isIsp) {
        this.isIsp = isIsp;
    }

    public void setSegmentCount(long segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setPingMs(long pingMs) {
        this.pingMs = pingMs;
    }

    public void setIsRegion(boolean isRegion) {
        this.isRegion = isRegion;
    }

    public void setScoreLast(long scoreLast) {
        this.scoreLast = scoreLast;
    }

    /**
     * Scalars are written first, then the two arrays. An exception from any put is swallowed, so
     * the returned object may lack the keys that would have followed it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id_link", this.idLink);
            json.put("ping_ms", this.pingMs);
            json.put("data_sent_total_kB", this.dataSentKb);
            json.put("data_received_total_kB", this.dataReceivedKb);
            json.put("is_ip", this.isIp);
            json.put("is_country", this.isCountry);
            json.put("is_region", this.isRegion);
            json.put("is_city", this.isCity);
            json.put("is_isp", this.isIsp);
            json.put("nbr_segments_requested", this.segmentCount);
            json.put("connection_duration", this.connectionDuration);
            json.put("connection_date", this.connectionDate);
            json.put("score_last", this.scoreLast);

            JSONArray segmentsJson = new JSONArray();
            // Iterates each synchronized list while holding its monitor, like
            // SessionStats.toJson, which locks each list first.
            synchronized (this.requestedSegments) {
                // Each entry is built by the element's own toJson, in list order.
                for (RequestedSegment segment : this.requestedSegments) {
                    segmentsJson.put(segment.toJson());
                }
            }
            json.put("segments_requested", segmentsJson);

            JSONArray broadcastJson = new JSONArray();
            synchronized (this.broadcastAnswers) {
                for (SegmentStats stats : this.broadcastAnswers) {
                    broadcastJson.put(stats.toJson());
                }
            }
            json.put("broadcast_answers", broadcastJson);
        } catch (Exception e) {
        }
        return json;
    }
}
