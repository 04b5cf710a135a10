/*
 * Describes a segment the client asked a link for, by number, quality and media type, with a
 * status string that setStatus can change. LinkStats keeps these in its requestedSegments list and
 * emits each one through toJson.
 */
package adaptive.engine;

import org.json.JSONObject;

public class RequestedSegment {
    private double segmentNumber;
    private int quality;
    private String mediaType;
    private String status;

    public RequestedSegment() {
        this.segmentNumber = 0.0;
        this.quality = 0;
        this.mediaType = "";
        this.status = "";
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public int getQuality() {
        return this.quality;
    }

    public double getSegmentNumber() {
        return this.segmentNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A NaN or infinite segment number makes org.json's put throw; the catch then drops that key
     * and the ones after it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("segment_number", this.segmentNumber);
            json.put("quality", this.quality);
            json.put("media_type", this.mediaType);
            json.put("status", this.status);
        } catch (Exception e) {
        }
        return json;
    }

    public RequestedSegment(double segmentNumber, int quality, String mediaType, String status) {
        this.segmentNumber = segmentNumber;
        this.quality = quality;
        this.mediaType = mediaType;
        this.status = status;
    }
}
