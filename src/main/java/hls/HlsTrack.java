package hls;

import app.dash.PlaybackStats;

/**
 * One segment of an HLS media playlist: its variant (quality), media sequence number, duration in
 * seconds, URL and media type.
 */
public class HlsTrack extends PlaybackStats {
    private final double startTime;
    private final double duration;
    private final String url;
    private final String mediaType;

    public HlsTrack(int quality, double startTime, double duration, String url, String mediaType) {
        this.index = quality;
        this.startTime = startTime;
        this.duration = duration;
        this.url = url;
        this.mediaType = mediaType;
        this.durationSeconds = duration;
        this.title = url;
        this.label = mediaType;
    }

    public int getQuality() {
        return index;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaType() {
        return mediaType;
    }
}
