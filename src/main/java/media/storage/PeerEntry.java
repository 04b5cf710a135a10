package media.storage;

import java.util.Date;

/**
 * One peer the local peer has met: its id, last timestamp, when it was last seen and when it
 * connected.
 */
public class PeerEntry {
    private String peerId;
    private long lastTs;
    private Date lastSeen;
    private Date connectedAt;

    public PeerEntry(String peerId, long lastTs, Date lastSeen, Date connectedAt) {
        this.peerId = peerId;
        this.lastTs = lastTs;
        this.lastSeen = lastSeen;
        this.connectedAt = connectedAt;
    }

    public void release() {
        peerId = null;
        lastTs = 0;
        lastSeen = null;
        connectedAt = null;
    }
}
