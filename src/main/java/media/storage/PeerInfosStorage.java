/*
 * Holds the link state and metrics of one peer connection, plus a list of PeerEntry records. The
 * constructor calls init, which sets address to "" and then calls reset. reset zeroes the metrics,
 * sets rank to -1 and quality to 4, and ends with clearEntries, which puts in a new entry list and
 * clears the flags again. Apart from getAgeSeconds, the getters and setters are plain field
 * access. release releases each entry and then calls reset, which creates a fresh list, so entries
 * is not null afterwards.
 */
package media.storage;

import java.util.ArrayList;
import java.util.Date;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import core.AppContext;
import common.Logger;

public class PeerInfosStorage {

    String address;
    String state;
    double rateIn;
    double rateOut;
    int attempts;
    Date lastSeen;
    double loss;
    double bitrate;
    double jitter;
    double rtt;
    AppContext context;
    int rank;
    Date connectedAt;
    boolean ready;
    ArrayList<PeerEntry> entries;
    boolean connected;
    int generation;
    int quality;
    boolean relayed;
    boolean paused;
    double currentVideoSegment;
    double currentAudioSegment;


    public PeerInfosStorage(AppContext context) {
        state = "";
        this.context = context;
        this.context.getConfig();
        init();
    }


    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void addEntry(String peerId, long lastTs, Date lastSeen, Date connectedAt) {
        // entries is never null here, because the constructor and release both end through
        // clearEntries, which makes a new list.
        entries.add(new PeerEntry(peerId, lastTs, lastSeen, connectedAt));
    }


    public double getRateIn() {
        return rateIn;
    }
    public double getRateOut() {
        return rateOut;
    }
    public double getRtt() {
        return rtt;
    }

    public String getState() {
        return state;
    }

    public int getRank() {
        return rank;
    }

    public double getLoss() {
        return loss;
    }

    public double getBitrate() {
        return bitrate;
    }

    // Whole seconds since lastSeen, never negative; 0 when unset.
    public double getAgeSeconds() {
        if (lastSeen != null) {
            try {
                Date now = new Date();
                Date last = new Date(lastSeen.getTime());
                long diff = now.getTime() - last.getTime();
                // Division by 1000f rounds to the nearest second: 2499 ms gives 2, and 2500 ms
                // gives 3. A lastSeen in the future gives a negative diff, which is clamped to 0.
                double age = Math.round(diff / 1000f);
                // The int cast drops any fraction before the value is widened back to double, so
                // callers always get whole seconds.
                return (int) (age < 0 ? 0 : age);
            } catch (Throwable ignored) {
                return 0;
            }
        }
        return 0;
    }

    public double getJitter() {
        return jitter;
    }

    public String getAddress() {
        return address;
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isRelayed() {
        return relayed;
    }

    public boolean isConnected() {
        return connected;
    }

    public void release() {
        try {
            Logger.info("PEER_INFOS_STORAGE", "Releasing PeerInfosStorage resources");

            if (entries != null) {
                for (PeerEntry entry : entries) {
                    if (entry != null) {
                        entry.release();
                    }
                }
                entries.clear();
                entries = null;
            }
            
            // reset runs after the entries are set to null, and through clearEntries it leaves an
            // empty list in their place.
            reset();
            lastSeen = null;
            connectedAt = null;
            address = null;
            context = null;
            
            Logger.info("PEER_INFOS_STORAGE", "PeerInfosStorage resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing PeerInfosStorage resources: "), "PEER_INFOS_STORAGE");
        }
    }


    public void init() {
        this.address = "";
        reset();
    }

    /**
     * reset leaves address, rateOut, connectedAt, context and both current segment indexes
     * unchanged; only init and release change address.
     */
    public void reset() {
        state = "";
        loss = 0;
        rateIn = 0;
        lastSeen = null;
        jitter = 0;
        rtt = 0;
        attempts = 0;
        bitrate = 0;
        rank = -1;
        ready = false;
        generation = 0;
        quality = 4;
        connected = false;
        relayed = false;
        clearEntries();
    }

    public void clearEntries() {
        // The old list is replaced without calling release on its entries, which differs from
        // release.
        entries = new ArrayList<PeerEntry>();
        state = "";
        rank = -1;
        ready = false;
        paused = false;
        relayed = false;
        connected = false;
        lastSeen = null;
    }

    public void setRateIn(double i) { rateIn = i;}
    public void setRateOut(double i) { rateOut = i;}
    public void setRtt(double v) { rtt = v; }

    public void setState(String state) {
        this.state = state;
    }
    public void setRank(int rank) { this.rank = rank; }
    public void setRelayed(boolean relayed) { this.relayed = relayed; }
    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }
    /** The segments the player last took, by media type: what this node can offer its peers. */
    public double getCurrentVideoSegment() { return currentVideoSegment; }
    public void setCurrentVideoSegment(double index) { currentVideoSegment = index; }
    public double getCurrentAudioSegment() { return currentAudioSegment; }
    public void setCurrentAudioSegment(double index) { currentAudioSegment = index; }
    public void setConnectedAt(Date connectedAt) { this.connectedAt = connectedAt;}

}
