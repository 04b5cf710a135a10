/*
 * Queues outgoing text and binary payloads for a single peer and writes them to its WebRTC data
 * channel from drain, which every enqueue and resumeSending triggers. Items leave lowest priority
 * number first, then in creation order; drain stops once the channel's buffered bytes pass the
 * limit and stays stopped until resumeSending clears the pause. Items polled while the channel is
 * missing or not open are logged and discarded, not kept.
 */
package app.messaging;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import common.LogTags;
import common.Logger;

import core.AppContext;

import org.json.JSONObject;
import org.webrtc.DataChannel;

/**
 * The messages waiting for one peer's data channel: control messages (JSON, as text) before data
 * (binary chunks), in order within a priority. Sending pauses while the channel holds more than
 * its buffer threshold and resumes when the observer reports it drained.
 */
public class MessageQueue {
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes buffered in the channel before drain pauses.
     */
    private static final long MAX_BUFFERED = 5 * 1024 * 1024;

    private static final class Item implements Comparable<Item> {
        private static final AtomicLong SEQ = new AtomicLong();
        final byte[] bytes;
        final boolean binary;
        final String category;
        final int priority;
        /**
         * Drawn from one counter shared by every queue, so items of equal priority keep the order
         * they were created in.
         */
        final long seq = SEQ.incrementAndGet();

        Item(byte[] bytes, boolean binary, String category, int priority) {
            this.bytes = bytes;
            this.binary = binary;
            this.category = category;
            this.priority = priority;
        }

        @Override
        public int compareTo(Item o) {
            // Example: a priority 0 item added after a priority 1 item still sorts first; two
            // priority 1 items go by seq.
            return priority != o.priority ? Integer.compare(priority, o.priority) : Long.compare(seq, o.seq);
        }
    }

    private final String peerId;
    private final DataChannel dataChannel;
    private final PriorityBlockingQueue<Item> queue = new PriorityBlockingQueue<>();
    private volatile long bufferedAmount;
    private volatile boolean paused;

    public MessageQueue(AppContext engine, String peerId, DataChannel dataChannel) {
        this.peerId = peerId;
        this.dataChannel = dataChannel;
    }

    public void sendMessage(JSONObject message, String category, int priority) {
        queue.add(new Item(message.toString().getBytes(StandardCharsets.UTF_8), false, category, priority));
        drain();
    }

    public void sendBytes(byte[] data, String category, int priority) {
        queue.add(new Item(data, true, category, priority));
        drain();
    }

    /** Drops what still waits in one category (e.g. the data of a cancelled request). */
    public void clear(String category) {
        // Calls equals on each queued item's category, so items must carry a non-null category.
        for (Iterator<Item> it = queue.iterator(); it.hasNext(); ) {
            if (it.next().category.equals(category)) it.remove();
        }
    }

    public int size() {
        return queue.size();
    }

    public void setBufferedAmount(long bufferedAmount) {
        this.bufferedAmount = bufferedAmount;
    }

    public void resumeSending() {
        paused = false;
        drain();
    }

    /**
     * Synchronized so concurrent enqueues cannot interleave sends; the pause is checked after each
     * send, so the send that crosses the limit still goes out.
     */
    private synchronized void drain() {
        Item item;
        while (!paused && (item = queue.poll()) != null) {
            if (dataChannel == null || dataChannel.state() != DataChannel.State.OPEN) {
                Logger.debug(LogTags.CONNECTION, "Data channel with " + peerId + " not open, message dropped");
                continue;
            }
            dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(item.bytes), item.binary));
            // Takes the channel's own figure, overwriting any value passed to setBufferedAmount.
            bufferedAmount = dataChannel.bufferedAmount();
            if (bufferedAmount > MAX_BUFFERED) paused = true;
        }
    }
}
