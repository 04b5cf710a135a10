package media.storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.webrtc.PeerConnectionHandler;

import core.AppContext;

/**
 * The peers of the current group by id, each with its connection handler once one is attached.
 */
public class PeerManager {
    private final AppContext engine;
    private final HashMap<String, RankedPeer> peers = new HashMap<>();

    public PeerManager(AppContext engine) {
        this.engine = engine;
    }

    /**
     * A peer already known keeps its handler and stats; its locality counts are refreshed.
     */
    public synchronized RankedPeer addPeer(String peerId, Date joinDate, int sameIP, int sameCountry, int sameRegion, int sameCity) {
        RankedPeer peer = peers.get(peerId);
        if (peer == null) {
            peer = new RankedPeer(peerId, joinDate, sameIP, sameCountry, sameRegion, sameCity);
            peer.setCreatedTime(System.currentTimeMillis());
            peers.put(peerId, peer);
        } else {
            peer.update(joinDate, sameIP, sameCountry, sameRegion, sameCity);
        }
        return peer;
    }

    public synchronized void attachHandler(String peerId, PeerConnectionHandler handler) {
        RankedPeer peer = peers.get(peerId);
        if (peer != null) peer.setCancellable(handler);
    }

    public synchronized RankedPeer getPeer(String peerId) {
        return peerId == null ? null : peers.get(peerId);
    }

    public synchronized RankedPeer removePeer(String peerId) {
        return peers.remove(peerId);
    }

    public synchronized HashMap<String, RankedPeer> getPeers() {
        return new HashMap<>(peers);
    }

    public synchronized ArrayList<String> getPeerIds() {
        return new ArrayList<>(peers.keySet());
    }

    /** The peers whose data channel has opened (the observer marks them closed, as in a deal). */
    public synchronized ArrayList<RankedPeer> getConnectedPeers() {
        ArrayList<RankedPeer> connected = new ArrayList<>();
        for (RankedPeer peer : peers.values()) {
            if (peer.isClosed() && peer.getCancellable() != null) connected.add(peer);
        }
        return connected;
    }

    public ArrayList<String> getConnectedPeerIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (RankedPeer peer : getConnectedPeers()) ids.add(peer.getPeerId());
        return ids;
    }

    /** Stores what a peer's answer to a broadcast told of it. */
    public synchronized void updatePeerStats(String peerId, int position, int state, int stateExtra, int buffer, int rate) {
        RankedPeer peer = peers.get(peerId);
        if (peer != null) {
            peer.setStats(position, state, stateExtra, buffer, rate);
            peer.setLastTouched(System.currentTimeMillis());
        }
    }

    public synchronized void release() {
        peers.clear();
    }
}
