/*
 * Groups the adaptation sets of one period, known by its index and its start in milliseconds,
 * which callers fill through addTrackSet.
 */
package dash;

import java.util.ArrayList;

/**
 * The adaptation sets of one period, which starts at startMs.
 */
public class TrackGroup {
    public final int index;
    public final long startMs;
    public final ArrayList<TrackSet> trackSets = new ArrayList<>();

    public TrackGroup(int index, long startMs) {
        this.index = index;
        this.startMs = startMs;
    }

    public TrackSet addTrackSet(int index, int type) {
        // Appends in call order, with no check for an index that is already present.
        TrackSet trackSet = new TrackSet(index, type);
        trackSets.add(trackSet);
        return trackSet;
    }
}
