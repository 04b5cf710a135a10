package com.draribex.plugin.core.models;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A producer feeds this InputStream through writeChunk and a reader drains it through read. A
 * separate one-shot handshake tells a waiting thread how the stream will be served.
 */
public class BlockingQueueInputStream extends InputStream {

    /**
     * Defines the possible states of the handshake.
     */
    public enum HandshakeState {
        PENDING,      // Initial state, waiting for the first signal.
        HTTP_URL,     // Confirmed a valid HTTP server URL.
        P2P_NO_URL,   // Confirmed a P2P connection, but no HTTP server is available.
        FAILED        // Handshake failed.
    }

    /**
     * read() compares this marker by identity. writeChunk rejects a length of 0 or less, so a data
     * chunk can never be mistaken for it.
     */
    private static final byte[] EOS_MARKER = new byte[0];

    /**
     * The queue is bounded, so writeChunk and enqueueEndOfStream block while it already holds
     * capacity chunks.
     */
    private final BlockingQueue<byte[]> queue;
    private volatile boolean closed = false;
    /**
     * Only read() touches these two fields, and it does so without synchronization.
     */
    private byte[] currentChunk;
    private int chunkOffset;

    private final CountDownLatch handshakeLatch;
    private volatile String url;
    private volatile HandshakeState handshakeState = HandshakeState.PENDING;

    public BlockingQueueInputStream(int capacity) {
        // Initialize the queue with a specific capacity.
        this.queue = new ArrayBlockingQueue<>(capacity);
        this.handshakeLatch = new CountDownLatch(1);
    }

    /**
     * Notifies the controller that the handshake process is complete, providing the final state.
     * This is the single exit point for the handshake procedure.
     * @param state The final state of the handshake (e.g., HTTP_URL, P2P_NO_URL, FAILED).
     * @param url   The HTTP URL if the state is HTTP_URL, otherwise null.
     */
    private synchronized void completeHandshake(HandshakeState state, String url) {
        // Guard against multiple calls, ensuring the state is only set once.
        if (this.handshakeState != HandshakeState.PENDING) {
            return;
        }
        this.handshakeState = state;
        this.url = url;
        // The latch counts down only after state and url are set, so awaitHandshake always returns
        // the final values.
        handshakeLatch.countDown();
    }

    /**
     * Blocks indefinitely until the handshake is complete and returns the final state.
     * The caller is responsible for implementing any timeout logic if needed.
     * @return The final handshake state, or FAILED if the waiting thread is interrupted.
     */
    public HandshakeState awaitHandshake() {
        try {
            handshakeLatch.await();
            return this.handshakeState;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return HandshakeState.FAILED;
        }
    }

    public void enqueueEndOfStream() throws InterruptedException {
        queue.put(EOS_MARKER);
    }

    @Override
    public void close() {
        // Later writeChunk calls return without queueing, and read returns -1 from now on.
        this.closed = true;
        queue.clear(); // Drop any pending chunks.
    }

    // --- Getters and state-changer methods ---
    public String getUrl() { return this.url; }

    public void failHandshake() { completeHandshake(HandshakeState.FAILED, null); }
    public void completeWithHttpUrl(String url) { completeHandshake(HandshakeState.HTTP_URL, url); }
    public void completeWithP2pNoUrl() { completeHandshake(HandshakeState.P2P_NO_URL, null); }

    // --- InputStream methods ---
    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        // The mask keeps a 0xFF byte as 255, so it cannot be confused with the -1 end-of-stream
        // value.
        return (n != -1) ? b[0] & 0xFF : -1;
    }

    public void writeChunk(byte[] buffer, int offset, int length) throws InterruptedException {
        if (closed || length <= 0) return;
        // The copy lets the caller reuse buffer afterwards. For example, writeChunk(buf, 4, 10)
        // queues a new 10-byte array holding buf[4..13].
        byte[] newChunk = new byte[length];
        System.arraycopy(buffer, offset, newChunk, 0, length);
        queue.put(newChunk);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (closed) return -1;
        try {
            while (true) {
                if (currentChunk == null || chunkOffset >= currentChunk.length) {
                    // Polls in 100 ms steps and loops until data or the end marker arrives. With
                    // no producer, read waits until the stream is closed.
                    currentChunk = queue.poll(100, TimeUnit.MILLISECONDS);
                    if (currentChunk == null) {
                        if (closed) return -1;
                        continue;
                    }
                    if (currentChunk == EOS_MARKER) {
                        // Once the end marker is seen, every later read returns -1.
                        closed = true;
                        return -1;
                    }
                    chunkOffset = 0;
                }
                // Returns at most what remains of the current chunk, even if more chunks are
                // queued. With 10 bytes left and len 4096 it returns 10; with len 0 it returns 0.
                int bytesToRead = Math.min(len, currentChunk.length - chunkOffset);
                System.arraycopy(currentChunk, chunkOffset, b, off, bytesToRead);
                chunkOffset += bytesToRead;
                return bytesToRead;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Read interrupted", e);
        }
    }
}
