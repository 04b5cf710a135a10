// Stand-in for WebRTC's native engine (org.webrtc, not served for the JVM): an in-process loopback that
// carries offers, answers, candidates and data-channel bytes between PeerConnections in one process.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each description names its connection ("loopback <token>"); setting the other side's description
 * links the two, and once the offerer holds the answer its data channels open on both ends.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) { return new Builder(url); }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) { this.url = url; }
            public Builder setUsername(String username) { this.username = username; return this; }
            public Builder setPassword(String password) { this.password = password; return this; }
            public IceServer createIceServer() { return new IceServer(java.util.Collections.singletonList(url), username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);
        void onIceConnectionChange(IceConnectionState newState);
        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}
        default void onConnectionChange(PeerConnectionState newState) {}
        void onIceConnectionReceivingChange(boolean receiving);
        void onIceGatheringChange(IceGatheringState newState);
        void onIceCandidate(IceCandidate candidate);
        default void onIceCandidateError(IceCandidateErrorEvent event) {}
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {}
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel dataChannel);
        void onRenegotiationNeeded();
        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
        default void onRemoveTrack(RtpReceiver receiver) {}
        default void onTrack(RtpTransceiver transceiver) {}
    }

    private static final Map<String, PeerConnection> LIVE = new ConcurrentHashMap<>();
    private static final String PREFIX = "loopback ";

    private final String token = UUID.randomUUID().toString();
    private final Observer observer;
    private final List<DataChannel> channels = new ArrayList<>();
    private SessionDescription local;
    private SessionDescription remote;
    private PeerConnection other;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        LIVE.put(token, this);
    }

    /**
     * The init argument is ignored, so ordered, negotiated, id and the retransmit limits have no
     * effect. Only channels made on the offering side before the answer is set get another end
     * (see openChannels); any other channel stays CONNECTING. In WebRTC a channel opens once the
     * connection's data transport is up.
     */
    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, this);
        channels.add(channel);
        return channel;
    }

    public void createOffer(SdpObserver sdp, MediaConstraints constraints) {
        create(sdp, SessionDescription.Type.OFFER);
    }

    public void createAnswer(SdpObserver sdp, MediaConstraints constraints) {
        create(sdp, SessionDescription.Type.ANSWER);
    }

    /**
     * The constraints are ignored, and the description is not SDP but "loopback " plus this
     * connection's token, which setRemoteDescription on the other side looks up. WebRTC's
     * descriptions hold SDP text.
     */
    private void create(SdpObserver sdp, SessionDescription.Type type) {
        PeerConnectionFactory.LOOP.execute(() -> {
            if (closed) sdp.onCreateFailure("closed");
            else if (type == SessionDescription.Type.ANSWER && remote == null) sdp.onCreateFailure("no remote offer");
            else sdp.onCreateSuccess(new SessionDescription(type, PREFIX + token));
        });
    }

    public void setLocalDescription(SdpObserver sdp, SessionDescription description) {
        PeerConnectionFactory.LOOP.execute(() -> {
            if (closed) { sdp.onSetFailure("closed"); return; }
            local = description;
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdp.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // One fixed host candidate naming this token stands in for gathering; no addresses are
            // gathered as they are in WebRTC.
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 1 127.0.0.1 9 typ host " + token));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            if (description.type == SessionDescription.Type.ANSWER) markConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdp, SessionDescription description) {
        PeerConnectionFactory.LOOP.execute(() -> {
            PeerConnection peer = description.description == null || !description.description.startsWith(PREFIX) ? null
                    : LIVE.get(description.description.substring(PREFIX.length()));
            if (closed || peer == null) { sdp.onSetFailure("unknown session description"); return; }
            remote = description;
            other = peer;
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdp.onSetSuccess();
            if (description.type == SessionDescription.Type.ANSWER) {
                markConnected();
                openChannels(peer);
            }
        });
    }

    /** The offerer's channels get their other ends on the answering connection, then both open. */
    private void openChannels(PeerConnection peer) {
        List<DataChannel> mine;
        synchronized (this) { mine = new ArrayList<>(channels); }
        for (DataChannel channel : mine) {
            DataChannel end = peer.createDataChannel(channel.label(), null);
            channel.remote = end;
            end.remote = channel;
            peer.observer.onDataChannel(end);
            channel.setState(DataChannel.State.OPEN);
            end.setState(DataChannel.State.OPEN);
        }
    }

    private void markConnected() {
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onStandardizedIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /** Candidates name the loopback only; one that names no live connection is refused. */
    public boolean addIceCandidate(IceCandidate candidate) {
        // Only checks that the candidate's last word names a live connection and changes no state,
        // unlike WebRTC, which applies the candidate to the connection.
        return candidate != null && candidate.sdp != null && LIVE.containsKey(candidate.sdp.substring(candidate.sdp.lastIndexOf(' ') + 1));
    }

    public SessionDescription getLocalDescription() { return local; }

    public SessionDescription getRemoteDescription() { return remote; }

    public void close() {
        if (closed) return;
        closed = true;
        LIVE.remove(token);
        List<DataChannel> mine;
        synchronized (this) { mine = new ArrayList<>(channels); }
        for (DataChannel channel : mine) channel.close();
        PeerConnection peer = other;
        other = null;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        if (peer != null && !peer.closed) {
            PeerConnectionFactory.LOOP.execute(() -> peer.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED));
        }
    }

    public void dispose() { close(); }
}
