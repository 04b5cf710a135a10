/*
 * Describes one candidate peer: its placement numbers (index, capacity, depth, weight), an
 * optional PeerStats made on first use by setScore or setStats, an optional connection handler,
 * and timing fields. compareTo puts higher stats.score first, puts peers without stats after all
 * scored peers, and breaks ties by peer id, so sorted collections list the best candidate first.
 * isStale measures from lastRefresh, which the constructor and refresh set. reset releases the
 * handler and clears most fields so the object can be reused.
 */
package media.storage;

import java.util.Date;

import app.webrtc.PeerConnectionHandler;

public class RankedPeer implements Comparable<RankedPeer>{
    private int depth;
    private int index;
    private int weight;
    private int capacity;
    private String peerId;
    private PeerConnectionHandler cancellable;
    private PeerStats stats;
    private boolean closed;
    private boolean active = false;
    private long lastTouched = 0;
    private long createdTime = 0;
    private long lastRefresh;


    public RankedPeer(String peerId, Date lastSeen, int index, int capacity, int depth, int weight) {
        this.peerId = peerId;
        this.index = index;
        this.capacity = capacity;
        this.depth = depth;
        this.weight = weight;
        this.closed = false;
        this.stats = null;
        // A new peer starts with a fresh refresh time, so isStale stays false for its first 10
        // seconds.
        this.lastRefresh = System.currentTimeMillis();
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    public void refresh() {
        this.lastRefresh = System.currentTimeMillis();
    }

    public void setLastTouched(long lastTouched) {
        this.lastTouched = lastTouched;
    }


    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }


    public void setCancellable(PeerConnectionHandler cancellable) {
        this.cancellable = cancellable;
    }

    public void update(Date lastSeen, int index, int capacity, int depth, int weight) {
        this.index = index;
        this.capacity = capacity;
        this.depth = depth;
        this.weight = weight;
    }

    public void setScore(int i) {
        // PeerStats is created lazily, so hasStats turns true after the first setScore or
        // setStats.
        if (this.stats == null)
            this.stats = new PeerStats();
        this.stats.score = i;
    }

    public void setStats(int rank, int load, int regionCost, int latency, int score) {
        if (this.stats == null)
            this.stats = new PeerStats();
        this.stats.rank = rank;
        this.stats.load = load;
        this.stats.regionCost = regionCost;
        this.stats.latency = latency;
        // The score argument is stored as total, and the score that compareTo reads is set only
        // through setScore.
        this.stats.total = score;
    }

    public void cancel() {
        if (this.cancellable != null){
            this.cancellable.release();
            // The handler is dropped after release, so a second cancel does nothing.
            this.cancellable = null;
        }
    }

    // Orders by descending score, then by peer id.
    @Override
    public int compareTo(RankedPeer o) {
        if (o == null) {
            // Returning -1 for a null argument sorts non-null peers ahead of null.
            return -1;
        } else {
            double thisScore = stats != null ? stats.score : Double.NEGATIVE_INFINITY;
            double otherScore = o.stats != null ? o.stats.score : Double.NEGATIVE_INFINITY;
            // The arguments are swapped to give descending order. If this has score 5 and o has 8,
            // compare(8, 5) is 1, so this sorts after o. A peer without stats counts as negative
            // infinity and goes last.
            int result = Double.compare(otherScore, thisScore);
            if (result != 0)
                return result;

            // A null id is compared as "", so it sorts before any non-empty id when the scores
            // tie.
            String thisId = peerId == null ? "" : peerId;
            String otherId = o.peerId == null ? "" : o.peerId;
            return thisId.compareTo(otherId);
        }
    }


    public int getWeight() {
        return weight;
    }

    public PeerConnectionHandler getCancellable() {
        return cancellable;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getIndex() {
        return index;
    }


    public int getRank() {
        return stats == null ? 0 : stats.rank;
    }

    public int getTotal() {
        return stats == null ? 0 : stats.total;
    }

    public double getScore() {
        // This returns 0 without stats, but compareTo ranks such a peer below one whose score is
        // 0, so equal getScore values can still sort differently.
        return stats != null ? stats.score : 0;
    }

    public int getLoad() {
        return stats == null ? 0 : stats.load;
    }

    public int getLatency() {
        return stats == null ? 0 : stats.latency;
    }

    public long getLastTouched() {
        return lastTouched;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getDepth() {
        return depth;
    }

    public String getPeerId() {
        return peerId;
    }

    public boolean hasStats() {
        return stats != null;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isStale() {
        // A closed peer is never stale. An open one becomes stale once more than 10000 ms have
        // passed since its last refresh: at 10001 ms it is stale, and at exactly 10000 ms it is
        // not.
        return ((System.currentTimeMillis() - lastRefresh) > 10000) && !this.closed;
    }


    public void reset() {
        try {
            if (this.cancellable != null) {
                try {
                    this.cancellable.release();
                } catch (Exception ignored) {}
                this.cancellable = null;
            }
            this.stats = null;
            this.closed = false;
            this.index = 0;
            this.capacity = 0;
            this.depth = 0;
            this.weight = 0;
            // active, lastTouched, createdTime and lastRefresh keep their values through reset.
            this.peerId = null;
        } catch (Exception ignored) {}
    }
    
    public void clearStats() {
        this.stats = null;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
