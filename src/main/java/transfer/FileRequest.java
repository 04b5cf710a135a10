/*
 * Holds one segment request's parameters, read once from the JSON message in the constructor,
 * along with progress counters and flags that callers set as the transfer goes on. Chunks collect
 * in a list that starts with chunk 0 marked waiting. The last entry is the one awaited now, and
 * the request is complete when every entry's status is "received". getData joins the chunks' bytes
 * in list order, and getDetails copies the fields into a new map. release empties the list, after
 * which getCurrentChunk returns null.
 */
package transfer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A segment asked of a peer ("client") or asked by one ("server"), read from the fileRequest
 * message: what is asked (video, media type, segment, quality), its chunks on the receiving side
 * and its progress on both.
 */
public class FileRequest {
    private final String requestId;
    private final String peerId;
    /**
     * Both dates are taken when the object is built, and createdAt is also stamped on chunk 0 as
     * its request time.
     */
    private final Date createdAt = new Date();
    private final Date startDate = new Date();
    private final String videoId;
    private final String mediaType;
    private final double segmentNumber;
    private final int quality;
    private final String qualityName;
    private final String segmentUrl;
    private String meshId;
    private int meshLength;
    /**
     * Any string is accepted by setStatus, so "pending" holds only until a caller replaces it. The
     * reason stays empty unless one is set.
     */
    private String status = "pending";
    private String reason = "";
    private long bytesReceived;
    private long bytesSent;
    private long bytesWritten;
    private long chunkCount;
    private int numberOfChunks;
    private long segmentSize;
    private long size;
    private long byteStart;
    private boolean sent;
    private boolean downloading;
    private boolean fromCache;
    /**
     * getChunks hands out this same list, so callers add chunks to it directly and change the
     * order getData reads.
     */
    private final ArrayList<FileChunk> chunks = new ArrayList<>();

    /**
     * getString and getDouble throw JSONException when videoID, mediaType or segmentNumber is
     * missing, so those three are required. A missing quality gives 0, a missing qualityName or
     * storageUrl gives "", and a missing meshID gives null.
     */
    public FileRequest(String requestId, String peerId, JSONObject message) throws JSONException {
        this.requestId = requestId;
        this.peerId = peerId;
        this.videoId = message.getString("videoID");
        this.mediaType = message.getString("mediaType");
        this.segmentNumber = message.getDouble("segmentNumber");
        this.quality = message.optInt("quality", 0);
        this.qualityName = message.optString("qualityName", "");
        this.segmentUrl = message.optString("storageUrl", "");
        this.meshId = message.optString("meshID", null);
        // Seeding chunk 0 as "waiting" keeps isAllChunksReceived false until that chunk is marked
        // received.
        FileChunk first = new FileChunk(0);
        first.setRequestedAt(createdAt);
        first.setStatus("waiting");
        chunks.add(first);
    }

    public String getRequestId() { return requestId; }
    public String getPeerId() { return peerId; }
    public Date getCreatedAt() { return createdAt; }
    public Date getStartDate() { return startDate; }
    public String getVideoId() { return videoId; }
    public String getMediaType() { return mediaType; }
    public double getSegmentNumber() { return segmentNumber; }
    public int getQuality() { return quality; }
    public String getQualityName() { return qualityName; }
    public String getSegmentUrl() { return segmentUrl; }
    public String getMeshId() { return meshId; }
    public void setMeshId(String meshId) { this.meshId = meshId; }
    public void setMeshLength(int meshLength) { this.meshLength = meshLength; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setReason(String reason) { this.reason = reason; }
    public long getBytesReceived() { return bytesReceived; }
    public void setBytesReceived(long bytesReceived) { this.bytesReceived = bytesReceived; }
    public long getBytesSent() { return bytesSent; }
    public void setBytesSent(long bytesSent) { this.bytesSent = bytesSent; }
    public long getBytesWritten() { return bytesWritten; }
    public void setBytesWritten(long bytesWritten) { this.bytesWritten = bytesWritten; }
    public long getChunkCount() { return chunkCount; }
    public void setChunkCount(long chunkCount) { this.chunkCount = chunkCount; }
    public void setNumberOfChunks(int numberOfChunks) { this.numberOfChunks = numberOfChunks; }
    public long getSegmentSize() { return segmentSize; }
    public void setSegmentSize(long segmentSize) { this.segmentSize = segmentSize; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public void setByteStart(long byteStart) { this.byteStart = byteStart; }
    public void setSent(boolean sent) { this.sent = sent; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    public ArrayList<FileChunk> getChunks() { return chunks; }

    /** The chunk waited for now: the last one asked. */
    public FileChunk getCurrentChunk() {
        return chunks.isEmpty() ? null : chunks.get(chunks.size() - 1);
    }

    /**
     * An empty list, as after release, answers true. A chunk with a null status counts as not
     * received, because equals is called on the literal.
     */
    public boolean isAllChunksReceived() {
        for (FileChunk chunk : chunks) {
            if (!"received".equals(chunk.getStatus())) return false;
        }
        return true;
    }

    /** The received chunks' bytes, in order. */
    public byte[] getData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getData is read twice for each chunk, so a chunk without data throws
        // NullPointerException. For example, chunks of 3 and 5 bytes give an 8-byte array.
        for (FileChunk chunk : chunks) out.write(chunk.getData(), 0, chunk.getData().length);
        return out.toByteArray();
    }

    /** What the status events carry of the request. */
    public HashMap<String, Object> getDetails() {
        // A new map is built on each call, so changing it does not change the request. The byte
        // counters and sizes are left out, and meshId may be null.
        HashMap<String, Object> details = new HashMap<>();
        details.put("peerId", peerId);
        details.put("videoId", videoId);
        details.put("mediaType", mediaType);
        details.put("segmentNumber", segmentNumber);
        details.put("quality", quality);
        details.put("meshId", meshId);
        details.put("meshLength", meshLength);
        details.put("status", status);
        details.put("reason", reason);
        details.put("byteStart", byteStart);
        details.put("numberOfChunks", numberOfChunks);
        details.put("sent", sent);
        details.put("downloading", downloading);
        details.put("fromCache", fromCache);
        return details;
    }

    public void release() {
        chunks.clear();
    }
}
