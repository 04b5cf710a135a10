/*
 * Stores one quality level of an adaptation set. Its id, URI, bitrate and size are fixed at
 * construction, while its segment list grows through addSegment and shrinks from the oldest end
 * through removeOldSegments, all under this object's lock.
 */
package dash;

import androidx.media3.exoplayer.dash.manifest.Representation;

import app.dash.PlaybackStats;

import java.util.ArrayList;

/**
 * One representation (quality) of an adaptation set with the segments listed so far, oldest
 * first.
 */
public class DashRepresentation extends PlaybackStats {
    public final String id;
    public final String uri;
    private final int bitrate;
    private final int width;
    private final int height;
    public Representation track;
    private final ArrayList<MediaSegment> segments = new ArrayList<>();

    public DashRepresentation(int index, String id, String uri, int bitrate, int width, int height) {
        // index and title are inherited fields; they receive the quality index and the id.
        this.index = index;
        this.id = id;
        this.uri = uri;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.title = id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void addSegment(MediaSegment segment) {
        segments.add(segment);
    }

    /** Keeps only the newest {@code keep} segments. */
    public synchronized void removeOldSegments(int keep) {
        // With five segments and keep 3, the two oldest are dropped; a keep of zero or less
        // empties the list.
        while (segments.size() > keep) {
            segments.remove(0);
        }
    }

    public synchronized ArrayList<MediaSegment> getSegments() {
        // A copy is returned, so callers can iterate over it while other threads add or remove
        // segments.
        return new ArrayList<>(segments);
    }
}
