package hls;

import java.util.ArrayList;

/**
 * One variant or rendition of an HLS stream and the segments of its media playlist, oldest first.
 */
public class HlsTrackSet {
    private final String type;
    private final int index;
    private final String url;
    private final int bitrate;
    private final int height;
    private final int width;
    private long mediaSequence;
    private final ArrayList<HlsTrack> segments = new ArrayList<>();

    public HlsTrackSet(String type, int index, String url, int bitrate, int height, int width) {
        this.type = type;
        this.index = index;
        this.url = url;
        this.bitrate = bitrate;
        this.height = height;
        this.width = width;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getMediaSequence() {
        return mediaSequence;
    }

    public void setMediaSequence(long mediaSequence) {
        this.mediaSequence = mediaSequence;
    }

    /**
     * The segment of the given URL; with {@code endsWith} also one whose (relative) URL the given
     * URL ends with.
     */
    public synchronized HlsTrack findSegment(String segmentUrl, boolean endsWith) {
        for (HlsTrack segment : segments) {
            if (segment.getUrl().equals(segmentUrl)) return segment;
            if (endsWith && segmentUrl.endsWith("/" + segment.getUrl())) return segment;
        }
        return null;
    }

    public synchronized void addSegment(HlsTrack segment) {
        segments.add(segment);
    }

    /** Keeps only the newest {@code keep} segments. */
    public synchronized void removeOldSegments(int keep) {
        while (segments.size() > keep) {
            segments.remove(0);
        }
    }

    public synchronized ArrayList<HlsTrack> getSegments() {
        return new ArrayList<>(segments);
    }
}
