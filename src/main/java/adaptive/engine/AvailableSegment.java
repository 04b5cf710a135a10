/*
 * Records one segment by number, quality and media type, with a completion flag, and turns it into
 * a JSON object for session stats. Fields are private and setComplete is the only mutator, so the
 * flag is the only value that can change after construction.
 */
package adaptive.engine;

import org.json.JSONObject;

public class AvailableSegment {
    private double segmentNumber;
    private int quality;
    private String mediaType;
    private boolean complete;

    public AvailableSegment() {
        this.segmentNumber = 0.0;
        this.quality = 0;
        this.mediaType = "";
        this.complete = false;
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

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * org.json's put rejects a NaN or infinite double. Such a segment number makes it throw, and
     * the catch then drops that key and every key after it, so a partial object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("segment_number", this.segmentNumber);
            json.put("quality", this.quality);
            json.put("media_type", this.mediaType);
            json.put("complete", this.complete);
        } catch (Exception e) {
        }
        return json;
    }

    public AvailableSegment(double segmentNumber, int quality, String mediaType, boolean complete) {
        this.segmentNumber = segmentNumber;
        this.quality = quality;
        this.mediaType = mediaType;
        this.complete = complete;
    }
}
