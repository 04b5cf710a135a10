package transfer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import range.ByteRange;

/**
 * A peer's request for a segment this node is still downloading: served from the partial data
 * as it arrives, on the subscription's own thread so its sends stay in order.
 */
public class Subscription {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** On once the partial path has started answering the request. */
    public final AtomicBoolean sending = new AtomicBoolean(false);

    private final String peerId;
    private final String requestId;
    private final String mediaType;
    private final String videoId;
    private final double segmentNumber;
    private final int quality;
    private final ByteRange range;
    private final String storageUrl;
    private volatile long bytesSent;
    private volatile long segmentSize;
    /** On while the end of the data still has to be signalled by an empty chunk. */
    private volatile boolean completed;

    public Subscription(String peerId, String requestId, String mediaType, String videoId, double segmentNumber, int quality, ByteRange range, String storageUrl) {
        this.peerId = peerId;
        this.requestId = requestId;
        this.mediaType = mediaType;
        this.videoId = videoId;
        this.segmentNumber = segmentNumber;
        this.quality = quality;
        this.range = range;
        this.storageUrl = storageUrl;
    }

    public String getPeerId() { return peerId; }
    public String getRequestId() { return requestId; }
    public String getMediaType() { return mediaType; }
    public String getVideoId() { return videoId; }
    public double getSegmentNumber() { return segmentNumber; }
    public int getQuality() { return quality; }
    public ByteRange getRange() { return range; }
    public String getStorageUrl() { return storageUrl; }

    /** The bytes already sent: where the next partial data starts. */
    public long getOffset() { return bytesSent; }
    public void setBytesSent(long bytesSent) { this.bytesSent = bytesSent; }
    public long getSegmentSize() { return segmentSize; }
    public void setSegmentSize(long segmentSize) { this.segmentSize = segmentSize; }
    public void setCompleted(boolean completed) { this.completed = completed; }
    public boolean shouldSendSize() { return completed; }
    public boolean isSending() { return sending.get(); }
    public void setSending(boolean sending) { this.sending.set(sending); }

    /** The request as the peer sent it, for answering it whole. */
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "fileRequest");
        json.put("requestID", requestId);
        json.put("mediaType", mediaType);
        json.put("videoID", videoId);
        json.put("segmentNumber", segmentNumber);
        json.put("quality", quality);
        json.put("storageUrl", storageUrl);
        if (range != null) {
            json.put("range", new JSONObject().put("start", range.getStart()).put("end", range.getEnd()));
        }
        return json;
    }

    public void close() {
        executor.shutdownNow();
    }
}
