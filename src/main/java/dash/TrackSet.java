package dash;

import java.util.ArrayList;

/**
 * The representations of one adaptation set of a period; type is the track type (2 video).
 */
public class TrackSet {
    public final int index;
    public final int type;
    public final ArrayList<DashRepresentation> representations = new ArrayList<>();

    public TrackSet(int index, int type) {
        this.index = index;
        this.type = type;
    }

    public DashRepresentation addRepresentation(int index, String id, String uri, int bitrate, int width, int height) {
        DashRepresentation representation = new DashRepresentation(index, id, uri, bitrate, width, height);
        representations.add(representation);
        return representation;
    }
}
