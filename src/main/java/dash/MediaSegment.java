/*
 * Describes one segment with values fixed at construction. Several of them are mirrored into the
 * fields inherited from PlaybackStats, where code typed as PlaybackStats can read the quality,
 * duration, URL and media type.
 */
package dash;

import app.dash.PlaybackStats;

/**
 * One segment of a DASH representation: its period (by start), adaptation set, quality, start
 * time and duration in seconds, URL, media type and number.
 */
public class MediaSegment extends PlaybackStats {
    private final long period;
    private final int adaptation;
    private final double startTime;
    private final double duration;
    private final String url;
    private final String mediaType;
    private final long number;

    public MediaSegment(long period, int adaptation, int quality, double startTime, double duration, String url, String mediaType, long number) {
        this.period = period;
        this.adaptation = adaptation;
        // The quality has no field of its own; it is kept in the inherited index, which getQuality
        // reads back.
        this.index = quality;
        this.startTime = startTime;
        this.duration = duration;
        this.url = url;
        this.mediaType = mediaType;
        this.number = number;
        // The duration is kept twice, as duration and as the inherited durationSeconds, and the
        // URL and media type become the inherited title and label.
        this.durationSeconds = duration;
        this.title = url;
        this.label = mediaType;
    }

    public long getPeriod() {
        return period;
    }

    public int getAdaptation() {
        return adaptation;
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

    public long getNumber() {
        return number;
    }
}
