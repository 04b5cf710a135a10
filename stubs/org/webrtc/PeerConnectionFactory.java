// Stand-in for WebRTC's native engine (org.webrtc, not served for the JVM): an in-process loopback that
// carries offers, answers, candidates and data-channel bytes between PeerConnections in one process.
package org.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {
    /** The loopback's one signalling/network thread: every callback runs on it, in order. */
    static final ExecutorService LOOP = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-loopback");
        t.setDaemon(true);
        return t;
    });

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public void dispose() {
    }
}
