package hls;

import app.dash.DecisionBase;
import app.dash.PlaybackStats;

import core.PluginContext;

import java.util.ArrayList;

/**
 * The engine's view of an HLS stream: its variants and renditions with the segments of their media
 * playlists, so a segment URL can be told apart and placed.
 */
public class HlsManifest extends DecisionBase {
    private final ArrayList<HlsTrackSet> trackSets = new ArrayList<>();

    public HlsManifest(PluginContext settings) {
        super(settings);
    }

    public synchronized HlsTrackSet addVariant(String type, int position, String url, int bitrate, int height, int width) {
        HlsTrackSet trackSet = new HlsTrackSet(type, position, url, bitrate, height, width);
        trackSets.add(trackSet);
        return trackSet;
    }

    /** The variant or rendition whose media playlist is at the given URL, or null. */
    public synchronized HlsTrackSet getTrackSet(String url) {
        for (HlsTrackSet trackSet : trackSets) {
            if (trackSet.getUrl().equals(url)) return trackSet;
        }
        return null;
    }

    public synchronized void removeOldSegments(int keep) {
        for (HlsTrackSet trackSet : trackSets) {
            trackSet.removeOldSegments(keep);
        }
    }

    private synchronized HlsTrackSet find(int quality, String mediaType) {
        for (HlsTrackSet trackSet : trackSets) {
            if (trackSet.getIndex() == quality && trackSet.getType().equals(mediaType)) return trackSet;
        }
        return null;
    }

    /** The segments listed for the variant of this quality and media type. */
    public ArrayList<PlaybackStats> getSegments(int quality, String mediaType) {
        HlsTrackSet trackSet = find(quality, mediaType);
        return trackSet == null ? new ArrayList<>() : new ArrayList<>(trackSet.getSegments());
    }

    /** The bitrate of the variant of this quality and media type. */
    @Override
    public long bitrateOf(long period, int adaptation, int quality, String mediaType) {
        HlsTrackSet trackSet = find(quality, mediaType);
        return trackSet == null ? 0 : trackSet.getBitrate();
    }

    @Override
    public String getLabel() {
        return "m3u8";
    }

    /** The listed segment of the given URL, or null. */
    @Override
    public synchronized PlaybackStats findSegment(String url, String name) {
        HlsTrack relative = null;
        for (HlsTrackSet trackSet : trackSets) {
            HlsTrack segment = trackSet.findSegment(url, false);
            if (segment != null) return segment;
            if (relative == null) relative = trackSet.findSegment(url, true);
        }
        return relative;
    }

    @Override
    public synchronized void close() {
        trackSets.clear();
    }
}
