// Stand-in for WebRTC's native engine (org.webrtc, not served for the JVM): an in-process loopback that
// carries offers, answers, candidates and data-channel bytes between PeerConnections in one process.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);
        void onStateChange();
        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private final PeerConnection owner;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    volatile DataChannel remote;

    DataChannel(String label, PeerConnection owner) {
        this.label = label;
        this.owner = owner;
    }

    public String label() { return label; }

    public State state() { return state; }

    /**
     * Always 0 in this stub, because send hands the bytes to the loopback thread at once. In
     * WebRTC this is the count of bytes queued and not yet sent, and observers also hear
     * onBufferedAmountChange, which this stub never calls.
     */
    public long bufferedAmount() { return 0; }

    public void registerObserver(Observer observer) { this.observer = observer; }

    public void unregisterObserver() { this.observer = null; }

    /** Copies the bytes and hands them to the other end's observer on the loopback thread. */
    public boolean send(Buffer buffer) {
        final DataChannel peer = remote;
        if (state != State.OPEN || peer == null) return false;
        ByteBuffer src = buffer.data.duplicate();
        final ByteBuffer copy = ByteBuffer.allocate(src.remaining());
        copy.put(src).flip();
        final boolean binary = buffer.binary;
        PeerConnectionFactory.LOOP.execute(() -> {
            Observer o = peer.observer;
            if (peer.state == State.OPEN && o != null) o.onMessage(new Buffer(copy, binary));
        });
        return true;
    }

    void setState(State s) {
        if (state == s) return;
        state = s;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    public void close() {
        if (state == State.CLOSED) return;
        final DataChannel peer = remote;
        remote = null;
        setState(State.CLOSED);
        if (peer != null) PeerConnectionFactory.LOOP.execute(() -> { peer.remote = null; peer.setState(State.CLOSED); });
    }

    public void dispose() { close(); }
}
