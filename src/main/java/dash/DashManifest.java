package dash;

import app.dash.DecisionBase;
import app.dash.PlaybackStats;

import core.PluginContext;

import java.util.ArrayList;

/**
 * The engine's view of a DASH manifest: periods, adaptation sets and representations with their
 * segments, so a segment URL can be told apart and placed.
 */
public class DashManifest extends DecisionBase {
    public androidx.media3.exoplayer.dash.manifest.DashManifest mpd;
    public long clockDrift;
    public boolean dynamic;
    private final ArrayList<TrackGroup> periods = new ArrayList<>();
    private volatile boolean videoSelected = false;

    public DashManifest(PluginContext settings) {
        super(settings);
    }

    public synchronized TrackGroup addPeriod(int index, long startMs) {
        TrackGroup group = new TrackGroup(index, startMs);
        periods.add(group);
        return group;
    }

    public Boolean isLive() {
        return dynamic || (mpd != null && mpd.dynamic);
    }

    public void markVideoSelected() {
        videoSelected = true;
    }

    public boolean isVideoSelected() {
        return videoSelected;
    }

    private synchronized ArrayList<TrackGroup> snapshotPeriods() {
        return new ArrayList<>(periods);
    }

    private DashRepresentation findRepresentation(long period, int adaptation, int quality) {
        for (TrackGroup group : snapshotPeriods()) {
            if (group.startMs != period) continue;
            for (TrackSet trackSet : group.trackSets) {
                if (trackSet.index != adaptation) continue;
                for (DashRepresentation representation : trackSet.representations) {
                    if (representation.getIndex() == quality) return representation;
                }
            }
        }
        return null;
    }

    /** The segments listed for the representation at period start, adaptation set and quality. */
    public ArrayList<PlaybackStats> getSegments(long period, int adaptation, int quality) {
        DashRepresentation representation = findRepresentation(period, adaptation, quality);
        return representation == null ? new ArrayList<>() : new ArrayList<>(representation.getSegments());
    }

    /** The bitrate of the representation at period start, adaptation set and quality. */
    @Override
    public long bitrateOf(long period, int adaptation, int quality, String mediaType) {
        DashRepresentation representation = findRepresentation(period, adaptation, quality);
        return representation == null ? 0 : representation.getBitrate();
    }

    @Override
    public String getLabel() {
        return "mpd";
    }

    /**
     * The listed segment of the given URL: first one whose URL is the same, else one whose
     * (relative) URL the given URL ends with; null when none is.
     */
    @Override
    public PlaybackStats findSegment(String url, String name) {
        MediaSegment relative = null;
        for (TrackGroup group : snapshotPeriods()) {
            for (TrackSet trackSet : group.trackSets) {
                for (DashRepresentation representation : trackSet.representations) {
                    for (MediaSegment segment : representation.getSegments()) {
                        String segmentUrl = segment.getUrl();
                        if (segmentUrl == null) continue;
                        if (segmentUrl.equals(url)) return segment;
                        if (relative == null && url.endsWith("/" + segmentUrl)) relative = segment;
                    }
                }
            }
        }
        return relative;
    }

    @Override
    public synchronized void close() {
        periods.clear();
        mpd = null;
    }
}
