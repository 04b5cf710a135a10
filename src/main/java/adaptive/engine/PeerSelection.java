package adaptive.engine;

/**
 * The outcome of asking the peers for a segment: whether one has it, which, how it was found
 * and why.
 */
public class PeerSelection {
    private final boolean found;
    private final String peerId;
    private final String type;
    private final String reasons;

    public PeerSelection(boolean found, String peerId, String type, String reasons) {
        this.found = found;
        this.peerId = peerId;
        this.type = type;
        this.reasons = reasons;
    }

    public boolean isFound() {
        return found;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getType() {
        return type;
    }

    public String getReasons() {
        return reasons;
    }
}
