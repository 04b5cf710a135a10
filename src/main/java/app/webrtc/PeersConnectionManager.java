/*
 * Keeps the ICE server list that RTC configurations are built from and turns tracker-relayed
 * signalling into actions on per-peer handlers found through the engine's peer manager.
 * parseIceServers fills the list and getRtcConfiguration copies it, both under this object's lock;
 * handleTransfer starts a handler for an offer or feeds an answer or candidate to the existing
 * one; disconnectPeer and release take peers out of the peer manager and free their handlers.
 */
package app.webrtc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.LogTags;
import common.Logger;

import core.AppContext;

import media.storage.RankedPeer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The node's connections to the peers of its group: the ICE servers the tracker gives, the
 * signalling (offers, answers, candidates) that the tracker relays in "transfer" messages, and
 * dropping a peer.
 */
public class PeersConnectionManager {
    private final AppContext engine;
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private volatile boolean ready;
    private volatile boolean active = true;

    public PeersConnectionManager(AppContext engine) {
        this.engine = engine;
    }

    /** Reads {"iceServers": [{"urls": url or [urls], "username", "credential"}]}. */
    public synchronized void parseIceServers(JSONObject data) {
        // Cleared first, so each call replaces the previous set; a missing or empty iceServers
        // array leaves none.
        iceServers.clear();
        JSONArray servers = data.optJSONArray("iceServers");
        for (int i = 0; servers != null && i < servers.length(); i++) {
            JSONObject server = servers.optJSONObject(i);
            if (server == null) continue;
            JSONArray urls = server.optJSONArray("urls");
            List<String> list = new ArrayList<>();
            // urls may be an array or a single value; an entry without urls adds nothing.
            if (urls != null) {
                for (int u = 0; u < urls.length(); u++) list.add(urls.optString(u));
            } else if (server.has("urls")) {
                list.add(server.optString("urls"));
            }
            // Each url becomes its own IceServer with the entry's username and credential, empty
            // when absent: {"urls":["stun:a","turn:b"],"username":"u"} gives two servers, both
            // with username u and an empty password.
            for (String url : list) {
                iceServers.add(PeerConnection.IceServer.builder(url).setUsername(server.optString("username", ""))
                        .setPassword(server.optString("credential", "")).createIceServer());
            }
        }
    }

    public synchronized PeerConnection.RTCConfiguration getRtcConfiguration() {
        // A copy, so a later parse or release does not alter a configuration already handed out.
        return new PeerConnection.RTCConfiguration(new ArrayList<>(iceServers));
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A transfer carries the sending peer in remotePeerID and either its session description
     * (an offer, answered by a new handler, or the answer to ours) or an ICE candidate.
     */
    public void handleTransfer(JSONObject message) {
        try {
            // getString throws when remotePeerID is missing; the catch below logs it and drops the
            // message.
            String from = message.getString("remotePeerID");
            RankedPeer peer = engine.getPeerManager().getPeer(from);
            PeerConnectionHandler handler = peer == null ? null : peer.getCancellable();
            if (message.has("description")) {
                JSONObject description = message.getJSONObject("description");
                if ("offer".equals(description.getString("type"))) {
                    // An offer from a peer that already has a handler tears that connection down
                    // first, so the new offer starts from a fresh handler.
                    if (handler != null) disconnectPeer(from);
                    // joinDate defaults to now and the same-location flags to 0 when the tracker
                    // omits them.
                    Date joinDate = new Date(message.optLong("joinDate", System.currentTimeMillis()));
                    new PeerConnectionHandler(engine, from).createConnection(false, from, joinDate, message.optInt("sameIP", 0),
                            message.optInt("sameCountry", 0), message.optInt("sameRegion", 0), message.optInt("sameCity", 0),
                            description.getString("sdp"));
                } else if (handler != null && handler.getPeerConnection() != null) {
                    // Any non-offer description is set as the remote answer, and only when a
                    // handler with a peer connection exists; otherwise it is ignored.
                    handler.getPeerConnection().setRemoteDescription(new SdpObserver() {
                        @Override public void onCreateSuccess(SessionDescription sdp) { }
                        @Override public void onSetSuccess() { Logger.debug(LogTags.WEBRTC, "Remote answer set for peer " + from); }
                        @Override public void onCreateFailure(String error) { }
                        @Override public void onSetFailure(String error) { Logger.warn(LogTags.WEBRTC, "Failed to set remote answer: " + error); }
                    }, new SessionDescription(SessionDescription.Type.ANSWER, description.getString("sdp")));
                }
            } else if (message.has("candidate") && handler != null) {
                // Candidates for unknown peers are dropped; a message with a description never
                // reaches this branch.
                handler.addRemoteIceCandidate(message.getJSONObject("candidate"));
            }
        } catch (Exception e) {
            Logger.error(LogTags.WEBRTC, "Error handling transfer from tracker: " + e.getMessage());
        }
    }

    /** Closes the peer's connection and forgets the peer. */
    public void disconnectPeer(String peerId) {
        // Removal comes first, so the peer is gone from the manager even if releasing its handler
        // throws.
        RankedPeer peer = engine.getPeerManager().removePeer(peerId);
        if (peer != null) {
            peer.setClosed(false);
            if (peer.getCancellable() != null) peer.getCancellable().release();
        }
        // Logged whether or not the peer was known.
        Logger.debug(LogTags.WEBRTC, "Peer disconnected : " + peerId);
    }

    public void release() {
        for (String peerId : engine.getPeerManager().getPeerIds()) disconnectPeer(peerId);
        synchronized (this) {
            iceServers.clear();
        }
    }
}
