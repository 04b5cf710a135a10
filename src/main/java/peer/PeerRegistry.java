package peer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.AppContext;

import media.storage.RankedPeer;

/**
 * The subscriptions ("abo") between this node and its peers: the peers subscribed with the share
 * of upload each holds, what upload share is left to give, and the first peer to answer a
 * notifyFirst while one is awaited.
 */
public class PeerRegistry {
    private static final double RESOURCES = 1.0;

    private final AppContext engine;
    private final Map<String, Double> subscribed = new ConcurrentHashMap<>();
    private volatile String firstPeer;

    public PeerRegistry(AppContext engine) {
        this.engine = engine;
    }

    public void subscribe(String peerId, double resource) {
        subscribed.put(peerId, resource);
    }

    public void unsubscribe(String peerId) {
        subscribed.remove(peerId);
    }

    /** A peer that is gone or was found bad holds no subscription any more. */
    public void removePeer(String peerId) {
        subscribed.remove(peerId);
        if (peerId != null && peerId.equals(firstPeer)) firstPeer = null;
    }

    public double getAvailableResources() {
        double used = 0;
        for (double resource : subscribed.values()) used += resource;
        return Math.max(0, RESOURCES - used);
    }

    public ArrayList<RankedPeer> getSubscribedPeers() {
        ArrayList<RankedPeer> peers = new ArrayList<>();
        for (String peerId : subscribed.keySet()) {
            RankedPeer peer = engine.getPeerManager().getPeer(peerId);
            if (peer != null) peers.add(peer);
        }
        return peers;
    }

    /** The connected peers not yet subscribed, best score first. */
    public ArrayList<RankedPeer> getCandidatePeers() {
        ArrayList<RankedPeer> peers = new ArrayList<>();
        for (RankedPeer peer : engine.getPeerManager().getConnectedPeers()) {
            if (!subscribed.containsKey(peer.getPeerId())) peers.add(peer);
        }
        Collections.sort(peers, Collections.reverseOrder());
        return peers;
    }

    public boolean isWaitingForFirst() {
        return firstPeer == null;
    }

    public void setFirstPeer(String peerId) {
        this.firstPeer = peerId;
    }

    public void release() {
        subscribed.clear();
        firstPeer = null;
    }
}
