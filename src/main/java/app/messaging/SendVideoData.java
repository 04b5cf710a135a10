/*
 * Tracks peer subscriptions to media segments and streams segment bytes to those peers as binary
 * frames through the session's messenger. addSubscription records a request, and sendToSubscribers
 * runs whenever full or partial segment data is ready. It matches subscriptions on media type,
 * video id and segment number, then rejects some and schedules sends for others on each
 * subscription's own executor. Full sends go through sendData, which drops a subscription, sends a
 * JSON response and then frames the requested range. Partial sends go through sendPartialData,
 * which keeps each peer's stream in byte order using the subscription's offset. Every method that
 * touches the shared list synchronizes on it, and release() leaves the list and session null.
 */
package app.messaging;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.ExceptionMessages;
import com.draribex.plugin.core.StackTraceLogger;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import buffer.StreamBuffer;
import events.EventBus;
import media.storage.FileRequestStorage;
import range.ByteRange;
import transfer.FileRequest;
import transfer.Subscription;
import settings.GeneralSettings;
import settings.VariableSettings;
import core.AppContext;
import common.ExceptionUtils;
import common.LogTags;
import common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVideoData {

    /**
     * Shared by the caller's threads and the executor tasks, and guarded by
     * synchronized(subscriptions) in each method that touches it. The constructor swaps it for a
     * plain ArrayList, so mutual exclusion comes only from those blocks and not from the wrapper.
     * release() sets it to null.
     */
    List<Subscription> subscriptions = Collections.synchronizedList(new ArrayList<>());
    AppContext session;
    /**
     * Payload bytes per data frame. A 16-byte request id and an 8-byte offset are added in front,
     * so a full frame is 15924 bytes. For example, a 40000-byte segment goes out as payloads of
     * 15900, 15900 and 8200 bytes.
     */
    long chunkSize = 15900L;
    EventBus statusReporter;

    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * initialize() runs before the event bus is read, so the bus is taken from a session that has
     * already been initialized.
     */
    public SendVideoData(AppContext session){
        this.session = session;
        this.session.initialize();
        this.statusReporter = session.getEventBus();
        subscriptions = new ArrayList<>();
    }

    /**
     * Writes the value big-endian by filling from index 7 down, taking the low byte each step. For
     * example, 258 becomes six zero bytes followed by 0x01 and 0x02.
     */
    private byte[] longToBytes(long value) {
        byte[] result = new byte[8];

        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (value & 0xFF);
            value >>= 8;
        }

        return result;
    }

    /**
     * Sizes the result first, then copies each array in argument order. For example, {16 bytes, 8
     * bytes, 100 bytes} gives 124 bytes with the payload starting at index 24.
     */
    private byte[] concatBytes(byte[][] args) throws IOException{
        int totalSize = 0;
        for(byte[] b : args){
            totalSize=totalSize+b.length;
        }
        byte[] res = new byte[totalSize];
        int pos=0;
        for (byte[] b : args) {
            System.arraycopy(b, 0, res, pos, b.length);
            pos=pos+b.length;
        }
        return res;
    }

    /**
     * Never throws to the caller, so one bad subscription cannot stop the loop in
     * sendToSubscribers. A missing or shut-down executor, or a rejection, only logs at info and
     * the task is dropped.
     */
    private void submitTask(Subscription sub, Runnable task, double segmentNumber, MediaData.MediaType mediaType) {
        ExecutorService exec = sub.executor;
        if (exec == null || exec.isShutdown()) {
            Logger.info(LogTags.SEND_VIDEO_DATA, "Skip task submission for closed subscription executor: " + segmentNumber + " " + mediaType + " request=" + sub.getRequestId());
            return;
        }
        try {
            exec.execute(task);
        } catch (RejectedExecutionException e) {
            Logger.info(LogTags.SEND_VIDEO_DATA, "Task rejected for subscription executor: " + segmentNumber + " " + mediaType + " request=" + sub.getRequestId());
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Unexpected error when scheduling task: " + segmentNumber + " " + mediaType + " "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /**
     * Returns a fresh list built under the lock, so callers can iterate and schedule work without
     * holding it. The segment number is compared with exact double equality.
     */
    private ArrayList<Subscription> findSubscriptions(String mediaType, String videoId, double segmentNumber) {
        ArrayList<Subscription> pendingSubscriptions = new ArrayList<>();

        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getMediaType().equals(mediaType)  // Always verify same media type
                        && subscription.getVideoId().equals(videoId)
                        && subscription.getSegmentNumber() == segmentNumber) {
                    pendingSubscriptions.add(subscription);
                }
            }
        }
        return pendingSubscriptions;
    }

    /**
     * This task body runs on the subscription executor and catches everything, so no exception
     * reaches the executor thread. When isSending() is false, the whole segment goes out through
     * sendData. Otherwise it goes out through sendPartialData, and only if switching is allowed.
     */
    private static void publishDataTask(Subscription s, double segmentNumber, MediaData.MediaType mediaType, SendVideoData client, StreamBuffer buffer, boolean allowSwitch, byte[] partial, long offset) {
        try {
            if (!s.isSending()) {
                Logger.debug(LogTags.SEND_VIDEO_DATA, "SUBSCRIPTION FULL " + segmentNumber + " " + mediaType);
                // sendData also removes the first subscription of this peer for this media type
                // and sends the response before any chunks.
                client.sendData(s.getPeerId(), s.getJson(), buffer);
            } else {
                Logger.info(LogTags.SEND_VIDEO_DATA, "SUBSCRIPTION PARTIAL COMPLETED " + segmentNumber + " " + mediaType);
                // allowSwitch comes from VariableSettings.useDirect. When it is false, a
                // subscription that is already sending gets nothing more from this task.
                if (allowSwitch) {
                    client.sendPartialData(s, buffer, partial, offset);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in publishData executor: " + segmentNumber + " " + mediaType + " "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /**
     * Wraps sendPartialData so that any exception is logged here instead of reaching the executor
     * thread.
     */
    private static void sendAvailableDataTask(SendVideoData client, Subscription s, StreamBuffer buffer, byte[] partial, long offset, double segmentNumber, MediaData.MediaType mediaType) {
        try {
            client.sendPartialData(s, buffer, partial, offset);
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in sendAvailableData executor: " + segmentNumber + " " + mediaType + " "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /**
     * A null id gives 16 zero bytes. Otherwise each pair of hex digits becomes one byte, so
     * "00112233-4455-6677-8899-aabbccddeeff" gives 0x00, 0x11, … 0xff. Digits above 7f wrap to
     * negative byte values through the cast, and a non-hex pair makes parseInt throw
     * NumberFormatException.
     */
    private byte[] uuidToBytes(String input) throws Exception {
        if (input == null) {
            return new byte[16];
        }

        String thisUuid = input.replace("-", "");

        // Requires exactly 36 characters in all and 32 once hyphens are removed, meaning four
        // hyphens. Their positions are not checked.
        if (input.length()!=36 || thisUuid.length()!=32) {
            throw new Exception("Invalid UUID string: "+input);
        }

        byte[] output = new byte[16];
        for (int i=0; i<16; i++) {
            output[i] = (byte) Integer.parseInt(thisUuid.substring(i*2, (i+1)*2), 16);
        }
        return output;
    }

    /* This method creates a new subscription to receive a specific media file.
     * A subscription links a peer with a requested media file
     */
    public void addSubscription(String peerId, JSONObject data) {

        try {

            // All five of these keys are required. A missing one throws JSONException, which the
            // catch below turns into a debug log, and no subscription is added.
            String requestId = data.getString("requestID");
            String mediaType = data.getString("mediaType");
            String videoId = data.getString("videoID");
            double segmentNumber = data.getDouble("segmentNumber");
            int quality = data.getInt("quality");
            // An empty storageUrl means sendToSubscribers skips its URL mismatch check for this
            // subscription.
            String storageUrl = data.has("storageUrl") ? data.getString("storageUrl") : "";
            ByteRange range = null;
            if(data.has("range")) {
                // start and end come from the request. sendData and sendPartialData treat end as
                // inclusive by sending up to end + 1.
                range = new ByteRange(data.getJSONObject("range").getLong("start"),data.getJSONObject("range").getLong("end"));
            }

            // Create a new subscription instance with the provided parameters
            Subscription subscription = new Subscription(peerId, requestId, mediaType, videoId, segmentNumber, quality, range, storageUrl);

            // Add the new subscription to the list of subscriptions
            synchronized (subscriptions) {
                // There is no duplicate check, so the same peer and request id can be added more
                // than once and will be matched more than once.
                subscriptions.add(subscription);
            }

            // Log that a new subscription has been created
            Logger.debug(LogTags.SEND_VIDEO_DATA, "Create subscription for " + mediaType+ " segment " + segmentNumber + " with peer " + peerId);
        }
        catch(Exception e) {
            Logger.debug(LogTags.SEND_VIDEO_DATA, "Error creating subscription : " + e.getMessage());
        }
    }

    /*
     * This method checks if a subscription exists for a given mediaType and segmentNumber.
     */
    public boolean hasSubscription(String mediaType, double segmentNumber) {
        // Matches on media type and segment number only. A subscription for another video with the
        // same segment number still returns true.
        int subscriptionIndex = -1;

        // Check if a subscription exists for the given mediaType and segmentNumber
        synchronized (subscriptions) {
            for(int i = 0; i < subscriptions.size(); i++) {
                if(subscriptions.get(i).getMediaType().equals(mediaType) && subscriptions.get(i).getSegmentNumber() == segmentNumber) {
                    subscriptionIndex = i;
                    break;
                }
            }
        }

        // Return true if a subscription was found, and false otherwise
        return subscriptionIndex > -1 ? true : false;
    }

    /*
     * This method tells the peers of all subscriptions matching the given segment and quality that their request is
     * no longer valid, then removes the last matching subscription.
     */
    public void invalidateSubscription (String videoId, String mediaType, double segmentNumber, int quality) {
        try {
            int subscriptionIndex = -1;
            synchronized (subscriptions) {
                // Iterate through the subscriptions to find the one that matches the given parameters
                for(int i=0; i<subscriptions.size(); i++) {
                    Subscription thisSub = subscriptions.get(i);
                    // Each subscription matching all four fields gets its own invalid response
                    // inside this loop, while the lock is held.
                    if(thisSub.getMediaType().equals(mediaType) && thisSub.getVideoId().equals(videoId) && thisSub.getSegmentNumber() == segmentNumber && thisSub.getQuality() == quality) {
                        subscriptionIndex = i;
                        Logger.debug("DL", "Invalidate subscription" + thisSub.getSegmentNumber() + " " + thisSub.getMediaType());

                        // Send a "fileRequestResponse" message to the peer indicating that the subscription is no longer valid
                        WebRtcMessenger messenger = session.getMessenger();
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("type", "fileRequestResponse");
                        hashMap.put("requestID", thisSub.getRequestId());
                        // valid and reason are sent here as strings. sendRejection sends reason as
                        // an integer, and release() sends valid as a boolean.
                        hashMap.put("valid", "false");
                        hashMap.put("reason", "6");
                        messenger.sendToPeer(thisSub.getPeerId(), new JSONObject(hashMap), null);
                    }
                }

                // subscriptionIndex holds the last match, so only that subscription is closed and
                // removed. Earlier matches were notified but stay in the list.
                if(subscriptionIndex > -1) {
                    // Close and remove the subscription from the list of subscriptions
                    subscriptions.get(subscriptionIndex).close();
                    subscriptions.remove(subscriptionIndex);
                }
            }
        }
        catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error invalidating subscription : "), LogTags.SEND_VIDEO_DATA);
        }
    }


    public void sendToSubscribers(MediaData.MediaType mediaType, String videoId, double segmentNumber, int quality,  StreamBuffer buffer, String storageUrl, boolean partial, byte[] partialData, long offset) {

        GeneralSettings gSettings = session.getPlugin().getGeneralSettings();
        VariableSettings settings = session.getPlugin().getVariableSettings();

        // The enum is turned into the string form stored in subscriptions, so matching uses the
        // same name that addSubscription read from JSON.
        ArrayList<Subscription> subscriptionArray = findSubscriptions(ExceptionUtils.mediaTypeName(mediaType), videoId, segmentNumber);
        boolean allowSwitch = settings.useDirect;

        // Iterate over the array of subscriptions
        for (Subscription subscription : subscriptionArray) {
            // Check if the segment is complete and if the quality of the subscription matches
            if (buffer.getData() != null && subscription.getQuality() == quality) {
                final Subscription subCopy = subscription;
                final SendVideoData client = this;
                final boolean allowSwitchCopy = allowSwitch;
                submitTask(subCopy, () -> publishDataTask(subCopy, segmentNumber, mediaType, client, buffer, allowSwitchCopy, partialData, offset), segmentNumber, mediaType);
            }
            else if (gSettings.getCheckUrls() && !subscription.getStorageUrl().equals("") && !subscription.getStorageUrl().equals(storageUrl)){
                sendRejection(subscription.getPeerId(), subscription.getRequestId(), quality);
            }
            else if (subscription.getQuality() != quality){
                sendRejection(subscription.getPeerId(), subscription.getRequestId(), quality);
            }
            else if (buffer.getData() == null && partial) {
                try {
                    Logger.info(LogTags.SEND_VIDEO_DATA, "SUBSCRIPTION PARTIAL " + segmentNumber + " " + mediaType);
                    // With no partial bytes, offset carries the segment's total size instead of a
                    // byte position. sendPartialData later compares this size with the
                    // subscription's offset to decide when to send the end-of-data frame.
                    if (partialData == null) {
                        subscription.setSegmentSize(offset);
                        Logger.info(LogTags.SEND_VIDEO_DATA, " Partial set segment size" + offset);
                    }
                    // When direct switching is off, nothing is scheduled and the peer keeps
                    // waiting for the full segment.
                    if (allowSwitch) {
                        final SendVideoData client = this;
                        final Subscription subCopy = subscription;
                        submitTask(subCopy, () -> sendAvailableDataTask(client, subCopy, buffer, partialData, offset, segmentNumber, mediaType), segmentNumber, mediaType);
                    }
                } catch (Exception e) {
                    StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("ERROR " + segmentNumber + " " + mediaType + " "), " Trace: "), LogTags.SEND_VIDEO_DATA);
                }
            }
        }
    }

    /**
     * The teardown runs in a fixed order. Executors stop first, so no send task runs while peers
     * are told, flags are cleared and the list is emptied. Afterwards subscriptions and session
     * are null, and later calls that use them hit a null reference.
     */
    public void release() {
        try {
            Logger.info("SEND_VIDEO_DATA", "Releasing SendVideoData resources");
            running.set(false);

            if (subscriptions != null) {
                synchronized (subscriptions) {
                    // The copy is iterated so that the per-subscription work below never walks the
                    // live list directly.
                    List<Subscription> subsCopy = new ArrayList<>(subscriptions);
                    for (Subscription sub : subsCopy) {
                        try {
                            if (sub.executor != null && !sub.executor.isShutdown()) {
                                sub.executor.shutdown();
                                try {
                                    // Waits up to retryDelayMs for running tasks to finish, then
                                    // forces a stop and waits once more. A stuck executor
                                    // therefore delays release by at most about two such waits.
                                    if (!sub.executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                                        sub.executor.shutdownNow();
                                        if (!sub.executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                                            Logger.warn("SEND_VIDEO_DATA", "Executor did not terminate for subscription: " + sub.getRequestId());
                                        }
                                    }
                                } catch (InterruptedException ie) {
                                    sub.executor.shutdownNow();
                                    Thread.currentThread().interrupt();
                                }
                            }

                            // Only peers whose subscription has started sending are told. valid is
                            // a boolean here and reason is the string "7".
                            if (sub.isSending() && session != null && session.getMessenger() != null) {
                                HashMap<String, Object> json = new HashMap<>();
                                json.put("type", "fileRequestResponse");
                                json.put("requestID", sub.getRequestId());
                                json.put("valid", false);
                                json.put("reason", "7");
                                session.getMessenger().sendToPeer(sub.getPeerId(), new JSONObject(json), null);
                            }

                            sub.sending.set(false);
                        } catch (Exception e) {
                            Logger.warn("SEND_VIDEO_DATA", "Error canceling subscription for peer " + sub.getPeerId() + ": " + e.getMessage());
                        }
                    }

                    try {
                        // Closes every subscription in the live list before clearing it. This is
                        // still under the same lock, so no other method can add entries in
                        // between.
                        for (Subscription sub : subscriptions) {
                            sub.close();
                        }
                        subscriptions.clear();
                    } catch (Exception e) {
                        Logger.warn("SEND_VIDEO_DATA", "Error clearing subscriptions list: " + e.getMessage());
                    }
                }
                subscriptions = null;
            }

            // Puts the chunk size back to its initial value alongside the other fields that are
            // reset.
            chunkSize = 15900L;
            session = null;
            statusReporter = null;

            Logger.info("SEND_VIDEO_DATA", "SendVideoData resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing SendVideoData resources: "), "SEND_VIDEO_DATA");
        }
    }

    /*
     * This method removes all the subscriptions from a specific peerId
     */
    public void removeSubscriptionsForPeer(String peerId) {
        // Indices are collected first and removed from the highest down, so each removal leaves
        // the lower saved indices valid. For example, matches at [1, 3] are removed as 3 then 1.
        ArrayList<Integer> removeIndices = new ArrayList<Integer>();
        try{
            synchronized (subscriptions) {
                // Iterate through the subscriptions to find the ones associated with the given peerId
                for (int i=0; i<subscriptions.size(); i++) {
                    if(subscriptions.get(i).getPeerId().equals(peerId)) {
                        removeIndices.add(i);
                    }
                }

                // Remove the subscriptions associated with the given peerId
                for(int i = removeIndices.size()-1; i>=0; i--) {
                    // Unboxing to int makes the call below remove(int index) rather than
                    // remove(Object), which would look for an Integer element and remove nothing.
                    int index = removeIndices.get(i);
                    subscriptions.get(index).close();
                    subscriptions.remove(index);
                    Logger.debug(LogTags.SEND_VIDEO_DATA, "Subscription removed with peer " + peerId);
                }
            }
        }
        catch(Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error removing subscription with peerID : "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /*
     * This method removes the subscription associated with a given peerId and requestId.
     */
    public void removeSubscription(String peerId, String requestId) {
        try{
            synchronized (subscriptions) {
                int removeIndex = -1;

                // Iterate through the subscriptions to find the one associated with the given peerId and requestId
                for (int i=0; i<subscriptions.size(); i++) {
                    Subscription thisSub = subscriptions.get(i);
                    // There is no break, so if duplicates exist the last match is the one removed.
                    if(thisSub.getPeerId().equals(peerId) && thisSub.getRequestId().equals(requestId)) {
                        removeIndex = i;
                    }
                }

                // If a matching subscription was found, remove it from the list of subscriptions
                if(removeIndex >= 0) {
                    subscriptions.get(removeIndex).close();
                    subscriptions.remove(removeIndex);
                    Logger.debug(LogTags.SEND_VIDEO_DATA, "Subscription removed with peer " + peerId);
                }
            }
        }
        catch(Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error removing subscription with requestID : "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /*
     *  This method is called when a segment is available to send before is fully downloaded
     */
    public void sendPartialData(Subscription subscription, StreamBuffer buffer, byte[] partialData, long offset) {
        // Handles three cases. First partial bytes for a subscription that is not yet sending send
        // a response and then everything currently in the buffer. Later partial bytes are sent
        // relative to the subscription's offset. A null partialData may only send the end-of-data
        // frame.
        WebRtcMessenger messenger = session.getMessenger();
        byte [] data = null;
        // Initialize the byteRange instance with some default values of 0 and MAX_BYTES - 1
        ByteRange byteRange = new ByteRange(0l, ExceptionUtils.MAX_BYTES -1);
        FileRequestStorage frStorage = session.getFileRequestStorage();

        if(partialData != null) {
            if (!subscription.isSending()) { // We use the bytes currently in the buffer to send data
                Logger.debug(LogTags.SEND_VIDEO_DATA, "Sending partial file : " + subscription.getSegmentNumber() + " " + subscription.getMediaType() + " to peer " + subscription.getPeerId());
                byte[] requestid = null;
                long total = 0;

                // Get the file request from the file request storage using the provided peer ID and request ID
                FileRequest request = frStorage.getRequest("server", subscription.getPeerId(), subscription.getRequestId());
                try {
                    // The read lock keeps capacity, stream contents and size consistent with each
                    // other while they are read. The finally block releases it even if preparation
                    // fails.
                    buffer.lock.readLock().lock();
                    boolean hasRangeStart = subscription.getRange() != null;
                    if (buffer.getCapacity() > 0){
                        total = buffer.getCapacity();
                        byteRange = new ByteRange(0l, total -1);
                    }
                    // The subscription's own range takes precedence over the full-capacity range
                    // set just above.
                    if (hasRangeStart) {
                        byteRange = subscription.getRange();
                    }

                    Logger.info(LogTags.SEND_VIDEO_DATA, "Begin sending data for subscription : " + subscription.getRequestId() + " to peer " + subscription.getPeerId());
                    // Send a "fileRequestResponse" message to the peer indicating that the request was successful
                    HashMap<String, Object> json = new HashMap<>();
                    json.put("type", "fileRequestResponse");
                    json.put("requestID", subscription.getRequestId());
                    json.put("valid", true);
                    // byteStart and size describe the whole buffer capacity even when the
                    // subscription asked for a narrower range.
                    json.put("byteStart", 0);
                    json.put("size", buffer.getCapacity());
                    // Float division before ceil, so a capacity of 40000 reports 3.0 chunks as a
                    // double.
                    json.put("numberOfChunks", Math.ceil((buffer.getCapacity()) / (chunkSize * 1f)));
                    json.put("segmentSize", buffer.getCapacity());
                    json.put("range", byteRange);
                    json.put("quality", subscription.getQuality());

                    // Send the JSON object containing the "fileRequestResponse" message to the peer
                    messenger.sendToPeer(subscription.getPeerId(), new JSONObject(json), null);
                    // An empty buffer is marked completed at once, but the response above has
                    // still been sent.
                    if (buffer.getCapacity() == 0) {
                        subscription.setCompleted(true);
                    }
                    // Set before the data is copied, so a later call from sendToSubscribers for
                    // this subscription takes the offset-based branch.
                    subscription.setSending(true);

                    if (request == null) {
                        // Leaves data null, so the send loop below is skipped and the peer gets
                        // only the response.
                        throw new Exception("REQUEST NULL IN SEND VIDEO " + subscription.getPeerId() + " " + subscription.getRequestId());
                    }

                    // Copies the bytes written so far. total switches from capacity to getSize(),
                    // the current fill, which may be smaller.
                    data = buffer.getStream().toByteArray();
                    requestid = uuidToBytes(subscription.getRequestId());
                    total = buffer.getSize();
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Total chunk size : " + total);

                } catch (Exception e) {
                    ExceptionLogger.logError(e, new StringBuilder("Error preparing partial data in sendPartialData : "), LogTags.SEND_VIDEO_DATA);
                    total = 0;
                } finally {
                    buffer.lock.readLock().unlock();
                }

                if (data != null && requestid != null && byteRange != null) {
                    try {
                        // Calculate the total number of iterations needed to send the entire file in chunks of `chunkSize` bytes.
                        double iterations = Math.ceil((total) / (chunkSize * 1f));

                        // Declare several variables outside of the loop
                        int current_index;
                        long chunkStart = 0;
                        long chunkEnd = 0;

                        // Loop through the iterations and send each chunk of the file to the peer
                        for(current_index = 0; current_index < iterations; current_index ++) {
                            byte[] chunk;
                            int full_len;
                            try {
                                // Calculate the start and end indices of the current chunk of the file to be sent
                                chunkStart = current_index * chunkSize + byteRange.getStart();
                                chunkEnd = Math.min(((current_index + 1) * chunkSize) + byteRange.getStart(), byteRange.getEnd() + 1);
                                if (chunkEnd > data.length) {
                                    chunkEnd = data.length;
                                }
                                byte[] numberAsArray = longToBytes(chunkStart);

                                // Frame layout is the 16-byte request id, then the 8-byte
                                // big-endian chunk start, then the payload. If chunkStart lies
                                // past the data, the size is negative, the allocation throws, and
                                // the loop stops.
                                chunk = new byte[requestid.length + (int) (chunkEnd - chunkStart) + numberAsArray.length];
                                System.arraycopy(requestid, 0, chunk, 0, requestid.length);
                                System.arraycopy(numberAsArray, 0, chunk, requestid.length, numberAsArray.length);
                                System.arraycopy(data, (int) (chunkStart), chunk, requestid.length + numberAsArray.length, (int) (chunkEnd - chunkStart));
                                full_len = chunk.length;
                                Logger.info(LogTags.SEND_VIDEO_DATA, "Request " + subscription.getRequestId() + ": sending Chunk from " + chunkStart + " to " + chunkEnd);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "Error ArrayIndexOutOfBoundsException in loop in sendVideoData : " + e.getMessage());
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "from : " + chunkStart + " // to : " + chunkEnd + " bufferSize :  " + data.length);
                                break;
                            } catch (IllegalArgumentException e){
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "Error IllegalArgumentException in loop in sendVideoData : " + e.getMessage());
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "from : " + chunkStart + " // to : " + chunkEnd + " bufferSize :  " + data.length);
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "Franges from : " + byteRange.getStart() + " // to : " + byteRange.getEnd() + " bufferSize :  " + data.length);
                                break;
                            } catch (Exception e) {
                                Logger.warn(LogTags.SEND_VIDEO_DATA, "Error in loop in sendVideoData : " + e.getMessage());
                                break;
                            }

                            // Update the bytes written in the file request
                            request.setBytesWritten(request.getBytesWritten() + full_len);

                            // Report the status of the file request using the status reporter
                            statusReporter.getEmitter().emitRequestStatus("fileRequestStatus", request.getStatus(), request.getRequestId(), request.getBytesWritten(), request.getSize(), null);

                            // Set the "sent" flag of the file request to true
                            request.setSent(true);
                            // Send the chunk to the peer using the server messenger
                            messenger.sendData(subscription.getPeerId(), chunk);
                        }

                        // Records total even when a failing frame stopped the loop early.
                        subscription.setBytesSent(total);

                        Logger.info(LogTags.SEND_VIDEO_DATA, "Data correctly sent " + subscription.getSegmentNumber() + " " + subscription.getMediaType());

                        // Log that the file has finished being sent to the peer
                        Logger.info(LogTags.SEND_VIDEO_DATA, "End sending data for request : " + subscription.getRequestId() + " to peer " + subscription.getPeerId());
                    } catch (Exception e) {
                        // Log any exceptions that occur during the sending process
                        ExceptionLogger.logError(e, new StringBuilder("Error in sendVideoData : "), LogTags.SEND_VIDEO_DATA);
                    }
                }
            } else {
                // We use the partial data argument as data to send to peer
                long currentPartialOffset = subscription.getOffset();
                long incomingRangeEnd = offset + partialData.length;

                // Wait on gaps and skip bytes that were already sent
                if (offset > currentPartialOffset) {
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Gap in partial bytes, waiting for missing data : " + subscription.getSegmentNumber() + " " + subscription.getMediaType() + " to peer " + subscription.getPeerId() + " with incoming/expected " + offset + "/" + currentPartialOffset);
                    return;
                }
                // For example, if 1000 is expected, bytes 500..899 lie entirely before it and are
                // dropped.
                if (incomingRangeEnd <= currentPartialOffset) {
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Skipping duplicated partial bytes : " + subscription.getSegmentNumber() + " " + subscription.getMediaType() + " to peer " + subscription.getPeerId() + " with incoming range " + offset + "-" + (incomingRangeEnd - 1) + " already below expected " + currentPartialOffset);
                    return;
                }

                int startIndex = 0;
                // A partial overlap is trimmed. For example, if 1000 is expected and 500 bytes
                // arrive at offset 800, the first 200 are cut and 300 bytes go out at 1000.
                if (offset < currentPartialOffset) {
                    startIndex = (int) (currentPartialOffset - offset);
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Resync partial bytes with overlap : " + subscription.getSegmentNumber() + " " + subscription.getMediaType() + " to peer " + subscription.getPeerId() + " with incoming/expected " + offset + "/" + currentPartialOffset + " trimmed=" + startIndex);
                } else {
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Sending partial bytes : " + subscription.getSegmentNumber() + " " + subscription.getMediaType() + " to peer " + subscription.getPeerId() + " with offset " + currentPartialOffset);
                }

                if (startIndex != 0) {
                    partialData = java.util.Arrays.copyOfRange(partialData, startIndex, partialData.length);
                }

                long partialSize = partialData.length;
                byte[] chunk;
                //send data chunks
                try {
                    byte[] requestid = uuidToBytes(subscription.getRequestId());

                    // Data that fits in one chunk goes out as a single frame labelled with the
                    // expected offset.
                    if (partialSize <= chunkSize){
                        chunk = concatBytes(new byte[][] {requestid, longToBytes(currentPartialOffset), partialData});
                        messenger.sendData(subscription.getPeerId(), chunk);
                    }
                    else {
                        // Larger blocks are split, and each frame's offset adds its position
                        // within the block. For example, 20000 bytes at offset 1000 go out as
                        // frames at 1000 (15900 bytes) and 16900 (4100 bytes).
                        int iterations = (int) Math.ceil((partialSize) / (chunkSize * 1f));
                        for(int current_index = 0; current_index < iterations; current_index++) {
                            long chunkStart = current_index * chunkSize;
                            try {
                                byte[] chunkData = java.util.Arrays.copyOfRange(partialData, (int) chunkStart, (int) Math.min((current_index + 1) * chunkSize, partialSize));
                                chunk = concatBytes(new byte[][] {requestid, longToBytes(chunkStart + currentPartialOffset), chunkData});
                            } catch (Exception e) {
                                // A chunk that cannot be built ends the loop
                                break;
                            }
                            messenger.sendData(subscription.getPeerId(), chunk);
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logError(e, new StringBuilder("Error sending partial bytes in sendPartialData : "), LogTags.SEND_VIDEO_DATA);
                    // Returning here leaves bytesSent unchanged, so the next call sees the same
                    // expected offset.
                    return;
                }

                // Advances by the bytes actually passed to the sender after any trimming.
                subscription.setBytesSent(subscription.getOffset() + partialData.length);

                // The end-of-data frame is sent only when the peer needs size signalling, the
                // offset has reached the segment size set by sendToSubscribers, and that size is
                // positive.
                if (subscription.shouldSendSize() && subscription.getOffset() == subscription.getSegmentSize() && subscription.getSegmentSize() > 0) {
                    try {
                        Logger.verbose(LogTags.SEND_VIDEO_DATA, "Partial send empty data to signal end of data when no size in direct P2P");
                        subscription.setCompleted(false);

                        //Signal end of file by sending empty data
                        byte[] requestid = uuidToBytes(subscription.getRequestId());
                        // This frame has only an id and an offset of capacity + 1, which is past
                        // any real byte position, and it carries no payload.
                        chunk = concatBytes(new byte[][] {requestid, longToBytes(buffer.getCapacity() + 1)});
                        messenger.sendData(subscription.getPeerId(), chunk);
                    } catch (Exception e) {
                        // Errors while signalling the end of data are ignored
                    }
                }
            }
        }
        else if (subscription.shouldSendSize() && subscription.getOffset() == subscription.getSegmentSize()) {
            try {
                Logger.debug(LogTags.SEND_VIDEO_DATA, "Partial send empty data to signal end of data when no size in direct P2P");
                subscription.setCompleted(false);

                //Signal end of file by sending empty data
                byte[] requestid = uuidToBytes(subscription.getRequestId());
                byte[] chunk = concatBytes(new byte[][] {requestid, longToBytes(buffer.getCapacity() + 1)});
                messenger.sendData(subscription.getPeerId(), chunk);
            } catch (Exception e) {
                // Errors while signalling the end of data are ignored
            }
        } else {
            // Only logs when neither case applies, so nothing is sent.
            Logger.info(LogTags.SEND_VIDEO_DATA, "Partial Offset:" + subscription.getOffset() + " Segment size: " + subscription.getSegmentSize() + " Should send segment size: " +subscription.shouldSendSize());
        }
    }

    /*
     * This method takes a peer_id and a JSONObject data parameter that contains details about the request.
     * It removes the first subscription of that peer for the same media type.
     * Then it creates the response message for the file request using the peer_id and the request details.
     * Finally, it sends the file to the requesting peer in chunks.
     */
    public void sendData(String peerId, JSONObject data, StreamBuffer buffer) {
        try {
            // A JSON error while building this log line is only printed. Missing keys fail again
            // in the main block below.
            Logger.debug(LogTags.SEND_VIDEO_DATA, "Sending file : " + data.getDouble("segmentNumber") + " " + data.getString("mediaType") + " to peer " + peerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebRtcMessenger messenger = session.getMessenger();
        FileRequestStorage frStorage = session.getFileRequestStorage();
        try {
            int removeIndex = -1;
            // Remove the first subscription of this peer for the same media type
            synchronized (subscriptions) {
                for (int j = 0; j < subscriptions.size(); j++) {
                    if (subscriptions.get(j).getPeerId().equals(peerId) && subscriptions.get(j).getMediaType().equals(data.getString("mediaType"))) {
                        removeIndex = j;
                        break;
                    }
                }

                if (removeIndex > -1) {
                    // Remove the subscription from the subscriptions list
                    subscriptions.get(removeIndex).close();
                    subscriptions.remove(removeIndex);
                    Logger.info(LogTags.SEND_VIDEO_DATA, "Removed subscription in sendData " + data.getDouble("segmentNumber") + " " + data.getString("mediaType"));
                }
            }

            ByteRange byteRange;
            // Without a range in the request, the whole buffer capacity is sent as 0..capacity-1.
            if (data.has("range")) {
                byteRange = new ByteRange(data.getJSONObject("range").getLong("start"), data.getJSONObject("range").getLong("end"));
            } else {
                byteRange = new ByteRange( 0l, buffer.getCapacity()-1);
            }

            Logger.info(LogTags.SEND_VIDEO_DATA, "Begin sending data for request : " + data.getString("requestID"));

            // Send the response message to the requesting peer
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("type", "fileRequestResponse");
            hashMap.put("requestID", data.getString("requestID"));
            hashMap.put("valid", true);
            hashMap.put("byteStart", byteRange.getStart());
            hashMap.put("size", byteRange.getLength());
            // Counted from the range length, so ceil(length / 15900). A 40000-byte range reports
            // 3.0.
            hashMap.put("numberOfChunks", Math.ceil((byteRange.getLength()) / (chunkSize * 1f)));
            hashMap.put("segmentSize", buffer.getCapacity());
            hashMap.put("range", byteRange);
            hashMap.put("quality", data.getInt("quality"));

            messenger.sendToPeer(peerId, new JSONObject(hashMap), null);

            //Send data chunks
            // Define the number of chunks that the file will be split into
            byte[] fileAsArray = null;
            //In this point we must have a complete segment in buffer
            long size = buffer.getCapacity();
            fileAsArray = buffer.getData();
            // The loop count comes from the same range length that the response advertised.
            double iterations = Math.ceil((byteRange.getLength()) / (chunkSize * 1f));
            FileRequest request = frStorage.getRequest("server", peerId, data.getString("requestID"));

            if (request == null) {
                // Thrown after the response has gone out. The outer catch logs it and no chunks
                // are sent.
                throw new Exception("REQUEST NULL IN SEND VIDEO " + peerId + " " + data.getString("requestID"));
            }

            byte[] requestid = uuidToBytes(data.getString("requestID"));

            Logger.info(LogTags.SEND_VIDEO_DATA, "Total chunk size : " + size);

            // Initialize variables used in the loop below
            int current_index;
            long chunkStart = 0;
            long chunkEnd = 0;

            // Loop over the chunks and send them one by one
            for (current_index = 0; current_index < iterations; current_index++) {
                byte[] chunk;
                try {
                    // Calculate the start and end indexes of the current chunk
                    chunkStart = current_index * chunkSize + byteRange.getStart();
                    // The range end is inclusive, hence the + 1. For example, range 100..20099
                    // gives frame 0 as 100..16000 and frame 1 as 16000..20100.
                    chunkEnd = Math.min(((current_index + 1) * chunkSize) + byteRange.getStart(), byteRange.getEnd() + 1); //+1 to include last byte not sended

                    // Caps the end at the available data, so a range past the buffer sends a
                    // shorter final payload.
                    if (chunkEnd > fileAsArray.length) {
                        chunkEnd = fileAsArray.length;
                    }

                    // If the start lies past the capped end, copyOfRange throws, the exception is
                    // caught below, and the remaining frames are not sent.
                    byte[] chunkData = Arrays.copyOfRange(fileAsArray, (int) (chunkStart), (int) (chunkEnd));
                    byte[] numberAsArray = longToBytes(chunkStart);

                    // Combine the metadata (request ID and chunk start index) with the chunk data into a single byte array
                    ByteArrayOutputStream chunkMetadata = new ByteArrayOutputStream();
                    chunkMetadata.write(requestid);
                    chunkMetadata.write(numberAsArray);
                    chunkMetadata.write(chunkData);
                    chunk = chunkMetadata.toByteArray();

                    Logger.info(LogTags.SEND_VIDEO_DATA, "Request " + data.getString("requestID") + ": sending Chunk from " + chunkStart + " to " + chunkEnd);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "Error ArrayIndexOutOfBoundsException in loop in sendVideoData : " + e.getMessage());
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "from : " + chunkStart + " // to : " + chunkEnd + " bufferSize :  " + fileAsArray.length);
                    e.printStackTrace();
                    break;
                } catch (IllegalArgumentException e){
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "Error IllegalArgumentException in loop in sendVideoData : " + e.getMessage());
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "from : " + chunkStart + " // to : " + chunkEnd + " bufferSize :  " + fileAsArray.length);
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "Franges from : " + byteRange.getStart() + " // to : " + byteRange.getEnd() + " bufferSize :  " + fileAsArray.length);
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    Logger.warn(LogTags.SEND_VIDEO_DATA, "Error in loop in sendVideoData : " + e.getMessage());
                    e.printStackTrace();
                    break;
                }

                // Update the bytes sent for the current request
                request.setBytesWritten(request.getBytesWritten() + chunk.length);

                // Report the status of the current request to the status reporter
                statusReporter.getEmitter().emitRequestStatus("fileRequestStatus", request.getStatus(), request.getRequestId(), request.getBytesWritten(), request.getSize(), null);

                // Mark the current request as sent
                request.setSent(true);

                // Send the chunk to the peer
                messenger.sendData(peerId, chunk);
            }

            Logger.info(LogTags.SEND_VIDEO_DATA, "Data correctly sent " + data.getDouble("segmentNumber") + " " + data.getString("mediaType"));

            Logger.debug(LogTags.SEND_VIDEO_DATA, "End sending data for request : " + data.getString("requestID") + " to peer " + peerId);
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in sendVideoData : "), LogTags.SEND_VIDEO_DATA);
        }
    }

    /**
     * Sends an invalid response with reason given as the integer 4 and echoes the quality that was
     * offered. It uses the session directly, so calling it after release() hits a null session.
     */
    public void sendRejection(String peerId, String requestId, int quality) {
        HashMap<String, Object> json = new HashMap<>();
        json.put("type", "fileRequestResponse");
        json.put("requestID", requestId);
        json.put("valid", false);
        json.put("reason", 4);
        json.put("quality", quality);
        session.getMessenger().sendToPeer(peerId, new JSONObject(json), null);
    }
}
