/*
 * Holds one segment's playback figures and serializes them under short JSON keys; with no getters,
 * toJson is the only way the values are read out.
 */
package adaptive.engine;

import org.json.JSONObject;

public class SegmentStats {

    private double segmentNumber;

    private int quality;

    private String mediaType;

    private double buffer;

    private int position;

    private int qualityAdaptations;

    private double rate;

    private int switchRate;

    private int startTime;

    private int stallTime;

    /**
     * Keys are abbreviated: buffer becomes "buf", position "pos", qualityAdaptations "qa", rate
     * "r", switchRate "sr", startTime "st" and stallTime "ste". A null mediaType leaves out
     * media_type, because org.json's put removes a key mapped to null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("segment_number", segmentNumber);
            jsonObject.put("quality", quality);
            jsonObject.put("media_type", mediaType);
            jsonObject.put("buf", buffer);
            jsonObject.put("pos", position);
            jsonObject.put("qa", qualityAdaptations);
            jsonObject.put("r", rate);
            jsonObject.put("sr", switchRate);
            jsonObject.put("st", startTime);
            jsonObject.put("ste", stallTime);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
    public SegmentStats(double segmentNumber, int quality, String mediaType, double buffer, int position, int qualityAdaptations, double rate, int switchRate, int startTime, int stallTime) {
        this.segmentNumber = segmentNumber;
        this.quality = quality;
        this.mediaType = mediaType;
        this.buffer = buffer;
        this.position = position;
        this.qualityAdaptations = qualityAdaptations;
        this.rate = rate;
        this.switchRate = switchRate;
        this.startTime = startTime;
        this.stallTime = stallTime;
    }

    /**
     * Every number starts at zero and mediaType at an empty string, so all ten keys appear in the
     * JSON.
     */
    public SegmentStats() {
        this.segmentNumber = 0;
        this.quality = 0;
        this.mediaType = "";
        this.buffer = 0;
        this.position = 0;
        this.qualityAdaptations = 0;
        this.rate = 0;
        this.switchRate = 0;
        this.startTime = 0;
        this.stallTime = 0;
    }
}
