/*
 * Routes peer-to-peer traffic over WebRTC data channels for segment exchange between peers.
 * Inbound JSON control messages and binary segment chunks enter through onMessageReceived, which
 * dispatches on the "type" field, answers through sendToPeer, and updates the file-request, media,
 * peer-info and registry state reached through the shared AppContext. Outbound messages go through
 * sendToPeer, which stamps a fresh UUID requestID, registers a PendingCallback for types that
 * expect a reply, and hands the send to a four-thread pool while the caller waits at most one
 * second. Replies are matched back to callbacks by requestID, and a scheduler drops stale
 * callbacks and file requests every ten seconds. release stops both executors and nulls the
 * references the other methods read, so it must be the last call on an instance.
 */
package app.messaging;

import android.util.Log;

import com.draribex.plugin.p2pcom.models.storage.MediaData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import buffer.StreamBuffer;

import core.AppContext;
import common.ExceptionUtils;
import common.LogTags;
import common.Logger;

import media.storage.FileRequestStorage;
import media.storage.MediaStorage;
import media.storage.PeerInfosStorage;
import media.storage.PeerManager;
import media.storage.RankedPeer;

import org.json.JSONObject;

import peer.PeerRegistry;

import settings.GeneralSettings;
import settings.VariableSettings;

import store.KeyValueStore;

import transfer.FileChunk;
import transfer.FileRequest;
import transfer.MessageResponse;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.ExceptionMessages;
import com.draribex.plugin.core.StackTraceLogger;

/**
 * Holds the callback map shared by caller threads in sendToPeer, the receive path and the cleanup
 * scheduler; onMessageReceived is synchronized, so inbound messages are processed one at a time
 * per instance, while sendToPeer is not and can run alongside it.
 */
public class WebRtcMessenger {

    // Pending callbacks by requestID
    private final ConcurrentHashMap<String, PendingCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Runs sendMessageTask; with four threads, at most four sends proceed at once while each
     * caller blocks up to one second on its future.
     */
    private ExecutorService executor;
    /**
     * Single thread that only runs cleanupExpired, so two cleanups never overlap.
     */
    private ScheduledExecutorService scheduler;
    /**
     * The index in this array is the numeric reason code carried in fileRequestResponse messages:
     * reasonIndex turns a name into its index and the response handler turns it back with
     * reasons[i], so reordering entries changes what peers understand, e.g. "quality" is code 4
     * and "before" is code 0.
     */
    String[] reasons = {"before", "after", "just before", "other", "quality", "loop", "invalid"};
    /**
     * Taken once from services in the constructor and used to look peers up by ID for sending and
     * for clearing queues.
     */
    PeerManager peers;
    AppContext services;
    /**
     * Multiplies the segment duration in the before / just-before thresholds; with 1 and a
     * duration of 4, a request for segment 20 counts as "before" while the current segment is
     * below 16.
     */
    int bufferFactor = 1;

    // Inner class for callback timeout handling
    public static class PendingCallback {
        final MessageCallback callback;
        /**
         * Wall-clock milliseconds at construction; the only input to isExpired.
         */
        final long createdAt;
        final String type;
        final String peerId;

        public PendingCallback(MessageCallback callback, String type, String peerId) {
            this.callback = callback;
            this.createdAt = System.currentTimeMillis();
            this.type = type;
            this.peerId = peerId;
        }

        /**
         * Strictly greater than: created at 1000 with a 20000 timeout, the callback is still live
         * at 21000 and expires from 21001 on.
         */
        public boolean isExpired(long timeoutMs) {
            return (System.currentTimeMillis() - createdAt) > timeoutMs;
        }

        /**
         * equals is called on the stored peerId, so it must be non-null; a null argument simply
         * gives false.
         */
        public boolean isForPeer(String peerId) {
            return this.peerId.equals(peerId);
        }
    }

    /**
     * The first cleanup runs 10 s after construction and each later one 10 s after the previous
     * run ends; the thread pools start here and are only stopped by release.
     */
    public WebRtcMessenger(AppContext services) {
        this.services = services;
        this.peers = services.getPeerManager();
        // Fixed pool size caps concurrent outbound sends; extra submissions wait in the pool queue
        // and count against the caller's one-second wait.
        this.executor = Executors.newFixedThreadPool(4);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();

        // Launch periodic cleaning
        scheduler.scheduleWithFixedDelay(this::cleanupExpired,
                10L,
                10L,
                TimeUnit.SECONDS);
    }

    /**
     * Cleans up expired callbacks and resources with timeout
     */
    private void cleanupExpired() {
        // The two cleanup steps sit in separate try blocks so a failure in one still lets the
        // other run, and no exception escapes, since a scheduleWithFixedDelay task that throws is
        // never run again.
        try {
            // DEFINE the callback timeout to 20 seconds
            final long CALLBACK_TIMEOUT = 20000;

            // Synchronize access to callbacks
            synchronized (callbacks) {
                // Removal through the entry-set iterator is supported by ConcurrentHashMap;
                // holding the callbacks lock keeps this pass from interleaving with the other
                // synchronized put and remove sites.
                Iterator<Map.Entry<String, PendingCallback>> it = callbacks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PendingCallback> entry = it.next();
                    // Expired callbacks are dropped without calling onResponse, so a caller
                    // waiting on one gets no notice; a late reply for that requestID is then
                    // ignored by the response handler.
                    if (entry.getValue().isExpired(CALLBACK_TIMEOUT)) {
                        Logger.warn(LogTags.MESSAGES, "Callback timeout for requestID: " + entry.getKey() + " type: " + entry.getValue().type);
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error cleaning callbacks: "), LogTags.MESSAGES);
        }

        // Nettoyer les FileRequests expirées
        try {
            FileRequestStorage fileRequestStorage = services.getFileRequestStorage();
            // File requests get a longer 30 s allowance than the 20 s callback timeout; storage
            // may be absent, in which case this step is skipped.
            if (fileRequestStorage != null) {
                // 30 seconds for FileRequests
                fileRequestStorage.removeExpired(30000L);
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error cleaning requests: "), LogTags.MESSAGES);
        }
    }

    /**
     * Linear search returning the position in reasons, or -1 for a name not present, including the
     * empty string the fileRequest handler can produce; a null reason throws.
     */
    private int reasonIndex(String reason) {
        for(int i=0;i<reasons.length;i++){
            if(reason.equals(reasons[i])){
                return i;
            }
        }
        return -1;
    }

    /**
     * Big-endian fold: each byte is masked to 0..255 and shifted in, e.g. {0x01, 0x02} gives 1*256
     * + 2 = 258; with eight bytes a set top bit yields a negative long.
     */
    private long bytesToLong(byte[] bytes) {
        long result = 0;
        for (byte b : bytes) {
            result = (result << 8) + (b & 0xFF);
        }
        return result;
    }

    /**
     * Reads bytes 16 to 23 as the chunk's byteStart; Arrays.copyOfRange pads with zeros when the
     * buffer ends before byte 24, so a 20-byte buffer still decodes from the four bytes present
     * followed by zeros.
     */
    private long readByteStart(byte[] buffer) {
        byte[] byteStart = Arrays.copyOfRange(buffer, 16, 24);
        return bytesToLong(byteStart);
    }

    /**
     * Requires more than 16 bytes, so a buffer of exactly 16 is rejected even though it holds a
     * full ID; the first 16 bytes become the request ID string.
     */
    private String readChunkHeader(byte[] buffer) throws Exception {
        if (buffer.length > 16) {
            return bytesToUuid(Arrays.copyOfRange(buffer, 0, 16));
        }
        throw new Exception("Invalid buffer length for header: " + buffer.length);
    }

    /**
     * Produces lowercase hex in the 8-4-4-4-12 grouping, the same text form UUID.toString gives,
     * so it can equal the requestIDs generated in sendToPeer.
     */
    private String bytesToUuid(byte[] uuidBytes) throws Exception {
        if(uuidBytes.length != 16) {
            throw new Exception("Invalid buffer length for uuid: " + uuidBytes.length);
        }

        StringBuilder hexValues = new StringBuilder();
        for (byte b : uuidBytes) {
            // Masking with 0xFF stops sign extension: byte -1 becomes "ff" rather than "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // Pads single hex digits so every byte takes exactly two characters, e.g. 0x0a becomes
            // "0a"; without it the fixed substring cuts below would misalign.
            if (hex.length() == 1) {
                hexValues.append("0").append(hex);
            } else {
                hexValues.append(hex);
            }
        }

        // Splits the 32 hex characters at 8, 12, 16 and 20 into five dash-separated groups.
        return hexValues.substring(0, 8) + "-" +
                hexValues.substring(8, 12) + "-" +
                hexValues.substring(12, 16) + "-" +
                hexValues.substring(16, 20) + "-" +
                hexValues.substring(20);
    }

    /**
     * Nettoie les callbacks pour un pair déconnecté
     */
    public void removeCallbacksForPeer(String peerId) {
        // Works on a snapshot copy and removes from the live map under the lock; the removed
        // callbacks are never invoked, so their callers receive no response.
        synchronized (callbacks) {
            Logger.info(LogTags.MESSAGES, "Cleaning callbacks for disconnected peer: " + peerId);

            // Identifier tous les requestIDs associés à ce peer
            Map<String, PendingCallback> callbacksCopy = new HashMap<>(callbacks);
            for (Map.Entry<String, PendingCallback> entry : callbacksCopy.entrySet()) {
                if (entry.getValue().isForPeer(peerId)) {
                    callbacks.remove(entry.getKey());
                    Logger.debug(LogTags.MESSAGES, "Removed callback for requestID: " + entry.getKey() + " due to peer disconnection.");
                }
            }
        }
    }

    /**
     * Obtient le nombre de callbacks en attente
     */
    public int pendingCallbackCount() {
        // ConcurrentHashMap.size is only an estimate while other threads are adding or removing
        // entries.
        return callbacks != null ? callbacks.size() : 0;
    }

    /**
     * Checks if a WebRTC connection is ready to send messages
     */
    public boolean isConnectionReady(RankedPeer peer) {
        // The && chain short-circuits, so each getter runs only once the object before it is known
        // non-null; readiness also needs peer.isClosed() to be true and the cancellable not
        // released, and any exception from these getters is logged and reported as not ready.
        try {
            // More strict check to validate connection status
            return peer != null &&
                    peer.getCancellable() != null &&
                    peer.isClosed() &&
                    !peer.getCancellable().isReleased() && // Vérifie si la connexion est fermée
                    peer.getCancellable().getPeerConnection() != null &&
                    peer.getCancellable().getDataChannel() != null &&
                    peer.getCancellable().getMessageQueue() != null;
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error checking WebRTC connection state: "), " Trace: "), LogTags.MESSAGES);
            return false;
        }
    }

    /**
     * Task for sending a message with timeout
     */
    private static Object sendMessageTask(WebRtcMessenger messenger, RankedPeer peer, JSONObject message, String dataChannel, int queueCategory,
                                          String requestID) throws Exception {
        // Runs on the executor; it returns TRUE both after queueing and after skipping an unready
        // peer, and FALSE only when an Exception is caught, so sendToPeer's ExecutionException
        // path is reached only by an Error.
        try {
            // The name stays on the pool thread after the task ends, so later tasks on it run
            // under this name too.
            Thread.currentThread().setName("Send Message Thread");
            // When the link is not ready nothing is sent and the callback for this requestID is
            // dropped, since no reply can arrive.
            if (messenger.isConnectionReady(peer)) {
                peer.getCancellable().getMessageQueue().sendMessage(message, dataChannel, queueCategory);
            } else {
                // Remove the callback if the connection is not ready
                messenger.callbacks.remove(requestID);
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in sendMessage task: "), LogTags.MESSAGES);
            return Boolean.FALSE;
        }
    }

    /**
     * Only the exact lowercase word "audio", after trimming, maps to AUDIO; anything else, such as
     * "Audio" or "subtitles", maps to VIDEO, and null throws.
     */
    private MediaData.MediaType mediaTypeOf(String mediaType) {
        if (mediaType.trim().equals("audio")) {
            return MediaData.MediaType.AUDIO;
        } else {
            return MediaData.MediaType.VIDEO;
        }
    }

    /**
     * Handle received messages with proper error handling
     */
    public synchronized void onMessageReceived(String peerID, byte[] data, boolean binary) {
            // Each branch below returns once it has handled its type, so the if chain acts as a
            // first-match dispatch; getString throws on a missing field, and every exception ends
            // in the final catch, which drops the message after logging.
            try {
                FileRequestStorage fileRequests = services.getFileRequestStorage();
                MediaStorage mediaStorage = services.getMediaStorage();
                // Null for a peer not known to the manager; the pong and aboRequest branches
                // dereference it and then fall into the outer catch.
                RankedPeer discoveryPeer = services.getPeerManager().getPeer(peerID);
                PeerInfosStorage peerInfosStorage = services.getPeerInfosStorage();
                PeerRegistry peerRegistry = services.getPeerRegistry();

                // Handle text messages
                if(!binary) {
                    // Decodes the bytes with the platform default charset before parsing as JSON.
                    JSONObject message = new JSONObject(new String(data));

                    if(!message.has("type")) {
                        Logger.error(LogTags.MESSAGES, "Bad JSON receive, no type value inside");
                        return;
                    }

                    Logger.debug(LogTags.MESSAGES, "Message received, type : " + message.getString("type"));
                    // A "mi" message carries a "|"-separated path of peer ID prefixes in "mi" and
                    // the request ID in "ri" for one of our client requests.
                    if(message.getString("type").equals("mi")){
                        try {
                            Logger.debug(LogTags.MESSAGES, "Loop detection: " + message.getString("mi") + " from peer " + message.getString("ri"));
                            // Looks up the client request we opened toward this peer with that
                            // "ri" value; it can be null if the request was already removed.
                            FileRequest clientRequest = fileRequests.getRequest("client", peerID, message.getString("ri"));
                            // E.g. "a|b|c" splits into 3 hops, which becomes the request's mesh
                            // length.
                            String[] mi = message.getString("mi").split("\\|");
                            if(clientRequest != null) clientRequest.setMeshLength(mi.length);

                            // Our own id inside the mesh path, but not as its last hop, means a loop
                            int currentPeerIndex = indexOfPrefix(peerInfosStorage.getAddress(), mi);
                            // Last index of the path. With our address "b-77" and path "a|b|c",
                            // index 1 differs from 2, so a loop is reported; with "a|b" index 1
                            // equals 1 and is accepted; if our prefix is absent the index is -1
                            // and no loop is reported.
                            int offset = mi.length - 1;
                            if(currentPeerIndex != offset && currentPeerIndex > -1){
                                // On a loop: emit a cancellation with reason "loop", ask the
                                // sender to stop via fileRequestStop, then drop our client request
                                // so its later chunks count as ignored bytes.
                                services.getEventBus().getEmitter().emitRequestCancelled("fileRequestStatus", "cancelled", "client", "loop", 0, 0, peerID, message.getString("ri"), new Date(), 0, 0, 0);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "fileRequestStop");
                                jsonObject.put("requestID", message.getString("ri"));
                                sendToPeer(peerID, jsonObject, null);
                                fileRequests.removeRequest("client", peerID, message.getString("ri"));
                                Logger.info(LogTags.MESSAGES, "Loop detected (from " + peerID +" to me " + peerInfosStorage.getAddress() + " mesh "+message.getString("mi") + " segment "+ clientRequest.getSegmentNumber() + " " + clientRequest.getMediaType());
                            }else{
                                if(clientRequest!=null){
                                    // Propagates the path downstream: each server request we are
                                    // serving for the same video, segment and media type receives
                                    // this path extended with that peer's prefix, e.g. "a|b" plus
                                    // peer "c-123" gives "a|b|c".
                                    clientRequest.setMeshId(message.getString("mi"));
                                    ArrayList<FileRequest> requests = fileRequests.findMatching("server", clientRequest.getVideoId(), clientRequest.getSegmentNumber(), clientRequest.getMediaType());
                                    for (int i = 0; i < requests.size(); i++) {
                                        JSONObject id = new JSONObject();
                                        id.put("type", "mi");
                                        id.put("ri", requests.get(i).getRequestId());
                                        id.put("mi", clientRequest.getMeshId() +"|"+requests.get(i).getPeerId().split("-")[0]);
                                        this.sendToPeer(requests.get(i).getPeerId(), id, null);
                                    }
                                    Logger.info(LogTags.MESSAGES, "Mesh ID client received:" + clientRequest.getMeshId() + " " + clientRequest.getMediaType() + " " + BigDecimal.valueOf(clientRequest.getSegmentNumber()).toPlainString());
                                }
                            }
                        } catch (Exception e) {
                            // Errors here are only logged at debug level and the message is
                            // dropped.
                            Logger.debug(LogTags.MESSAGES, "Error while processing mesh index message : " + e.getMessage() + " Trace: "+ Log.getStackTraceString(e));
                        }
                        return;
                    }

                    // Specifically handle type : "p2pOrg"
                    if (message.getString("type").equals("p2pOrg")) {
                        // Builds a p2pOrgRes where -1 in pos, st, ste and buf means not
                        // determined; "r" carries the registry's available resources.
                        JSONObject contact = new JSONObject();
                        contact.put("type", "p2pOrgRes");
                        contact.put("pos", -1); // initialize with -1 ( which mean undetermined )
                        contact.put("st", -1);
                        contact.put("ste", -1);
                        contact.put("buf", -1);
                        contact.put("r", peerRegistry.getAvailableResources());
                        contact.put("requestID", message.getString("requestID"));

                        // Positions against our current video segment, compared as exact doubles:
                        // with current 10, request 12 gives 0, 10 gives 1, 9 or 8 give 3, and 7 or
                        // lower gives 2.
                        if(message.getDouble("segmentNumber")>peerInfosStorage.getCurrentVideoSegment()){
                            contact.put("pos", 0);
                        }
                        if(message.getDouble("segmentNumber")==peerInfosStorage.getCurrentVideoSegment()){
                            contact.put("pos", 1);
                        }
                        if(message.getDouble("segmentNumber")<peerInfosStorage.getCurrentVideoSegment()){
                            if(message.getDouble("segmentNumber")<peerInfosStorage.getCurrentVideoSegment()-2){
                                contact.put("pos", 2);
                            } else {
                                contact.put("pos", 3);
                            }
                            // st is the gap from the requested segment to the next stored key at
                            // or after it, ste is that key itself; e.g. request 7 with stored key
                            // 9 gives st 2 and ste 9. Both are filled only when the request is
                            // behind us.
                            contact.put("st", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), message.getDouble("segmentNumber")) - message.getDouble("segmentNumber"));
                            contact.put("ste", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), message.getDouble("segmentNumber")));
                        }
                        // buf is overwritten with the current buffer on every path, replacing the
                        // -1 default.
                        contact.put("buf", services.getPlugin().getBufferService().getCurrentBuffer());
                        sendToPeer(peerID, contact, null);
                        return;
                    }

                    // Handle ping messages - responding with a pong
                    if(message.getString("type").equals("ping")){
                        // Answers a ping at once; the pong lets the other side measure round-trip
                        // time.
                        JSONObject pingMessage = new JSONObject();
                        pingMessage.put("type", "pong");
                        sendToPeer(peerID, pingMessage, null);
                        return;
                    }

                    if(message.getString("type").equals("pong")){
                        // sendToPeer stamps createdTime when it sends a ping, so this stores the
                        // round trip, e.g. ping at 1000 and pong at 1045 gives 45 ms, and reports
                        // it to metrics.
                        discoveryPeer.setLastTouched(System.currentTimeMillis() - discoveryPeer.getCreatedTime());
                        services.getPlugin().getMetricsReporter().updatePing(peerID, discoveryPeer.getLastTouched());
                        return;
                    }

                    // Handle fileAvailability requests
                    if (message.getString("type").equals("fileAvailability")) {
                        // Answers fileAvailability with a fileAvailabilityResponse whose defaults
                        // are set first and then overwritten by each step below; the reply is sent
                        // on every path, including after failures.
                        Logger.debug(LogTags.MESSAGES, "Sending fileAvailability message to peer " + peerID);
                        JSONObject contact = new JSONObject();
                        GeneralSettings generalSettings = services.getPlugin().getGeneralSettings();
                        contact.put("type", "fileAvailabilityResponse");
                        contact.put("requestID", message.getString("requestID"));
                        contact.put("sr", 0); //0 = False | 1 = True | 2 = Downloading
                        contact.put("qa", -1);
                        contact.put("pos", -1); // initialize with -1 ( which mean undetermined )
                        contact.put("st", -1);
                        contact.put("ste", -1);
                        contact.put("buf", 0);
                        contact.put("r", peerRegistry.getAvailableResources());
                        // When sending is not allowed, pos, buf and r are forced to 0 and no
                        // storage lookup is done.
                        if (!generalSettings.shouldSend(services.getPlugin())) {
                            contact.put("pos", 0);
                            contact.put("buf", 0);
                            contact.put("r", 0);
                        } else {
                            try {
                                KeyValueStore configuration = services.getPlugin().getStore();

                                // These store entries are cast directly; a missing key unboxes
                                // null and throws, which lands in the Throwable catch below and
                                // zeroes pos, buf and r.
                                double segmentNumber1 = (double)configuration.get("segmentNumber1" + message.getString("mediaType"));
                                double segmentNumber2 = (double)configuration.get("segmentNumber2" + message.getString("mediaType"));
                                String lastPeerReceive = (String)configuration.get("lastSelectedPeer" + message.getString("mediaType"));

                                // The video position mapping differs from p2pOrg: with current 10,
                                // request 7 gives 3 and request 8 gives 2, while 12 gives 0 and 10
                                // gives 1.
                                if (message.getString("mediaType").equals("video")) {
                                    if (message.getDouble("segmentNumber") > peerInfosStorage.getCurrentVideoSegment()) {
                                        contact.put("pos", 0);
                                    }

                                    if (message.getDouble("segmentNumber") == peerInfosStorage.getCurrentVideoSegment()) {
                                        contact.put("pos", 1);
                                    }
                                    if (message.getDouble("segmentNumber") < peerInfosStorage.getCurrentVideoSegment()) {
                                        if (message.getDouble("segmentNumber") < peerInfosStorage.getCurrentVideoSegment() - 2) {
                                            contact.put("pos", 3);
                                        } else {
                                            contact.put("pos", 2);
                                        }
                                        // st and ste are only filled for video requests that are
                                        // behind us.
                                        contact.put("st", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), message.getDouble("segmentNumber")) - message.getDouble("segmentNumber"));
                                        contact.put("ste", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), message.getDouble("segmentNumber")));
                                    }
                                } else if (message.getString("mediaType").equals("audio")) {
                                    // Audio uses the same position rule against the current audio
                                    // segment, but never fills st or ste.
                                    if (message.getDouble("segmentNumber") > peerInfosStorage.getCurrentAudioSegment()) {
                                        contact.put("pos", 0);
                                    }

                                    if (message.getDouble("segmentNumber") == peerInfosStorage.getCurrentAudioSegment()) {
                                        contact.put("pos", 1);
                                    }
                                    if (message.getDouble("segmentNumber") < peerInfosStorage.getCurrentAudioSegment()) {
                                        if (message.getDouble("segmentNumber") < peerInfosStorage.getCurrentAudioSegment() - 2) {
                                            contact.put("pos", 3);
                                        } else {
                                            contact.put("pos", 2);
                                        }
                                    }
                                }

                                // Segment recently selected from another peer: report it as in progress
                                if((Integer)contact.get("pos") == 0 && message.getDouble("segmentNumber") == segmentNumber2 && !lastPeerReceive.equals(peerID)) {
                                    // Reached only when pos is 0, the request matches the stored
                                    // segmentNumber2 and the last selected peer for this media
                                    // type is a different peer; the reply then claims pos 1 with
                                    // sr 2.
                                    contact.put("pos", 1);
                                    contact.put("sr", 2);
                                } else if ((Integer)contact.get("pos") == 0 && !lastPeerReceive.equals(peerID) && message.getDouble("segmentNumber") == segmentNumber1) {
                                    // Same upgrade for segmentNumber1, but only when the asking
                                    // peer's ID sorts after our address as a string, e.g. asker
                                    // "c-9" against our "a-1" compares greater than 0 and is
                                    // upgraded.
                                    if (peerID.compareTo(peerInfosStorage.getAddress())>0) {
                                        contact.put("pos", 1);
                                        contact.put("sr", 2);
                                    }
                                }

                                // Refine the position from latency, quality and segment distance
                                if (message.has("latency")) {
                                    // When the asker sends "latency", the position is recomputed
                                    // from scratch; any exception inside is swallowed and pos
                                    // keeps its earlier value.
                                    try {
                                        long latency = services.getPlugin().getBufferService().getCurrentLatency();
                                        // Our latency minus the asker's, with 5000 used when the
                                        // field cannot be read as a long; e.g. ours 3000 and
                                        // theirs 2000 gives 1000.
                                        long latenceMax = latency - message.optLong("latency", 5000L);
                                        String mduMedia = message.getString("mediaType") + "Quality";

                                        // Our stored quality for this media type, or -1 when none
                                        // is stored; without a "quality" field in the message the
                                        // qualities count as the same.
                                        int quality = (int)configuration.getOrDefault(mduMedia, -1);
                                        boolean same = true;
                                        if (message.has("quality")) {
                                            same = quality == message.getInt("quality");
                                        }

                                        double segmentNumber = 0;
                                        if (message.getString("mediaType").equals("audio")) {
                                            segmentNumber = peerInfosStorage.getCurrentAudioSegment();
                                        } else {
                                            segmentNumber = peerInfosStorage.getCurrentVideoSegment();
                                        }
                                        // pos is 0 when the asker is our last selected source, our
                                        // latency is 0 or the qualities differ; otherwise, with
                                        // current 10, a request of 8.5 gives 2, 11.5 gives 0, and
                                        // 10.5 moves on to the latency test.
                                        if (lastPeerReceive.compareTo(peerID) == 0 || latency == 0 || same == false) {
                                            contact.put("pos", 0);
                                        } else {
                                            if (message.optDouble("segmentNumber",-1) < segmentNumber - 1) {
                                                contact.put("pos", 2);
                                            } else if (message.optDouble("segmentNumber",-1) > segmentNumber + 1) {
                                                    contact.put("pos", 0);
                                            } else if (Math.abs(latenceMax) > services.getPlugin().getVariableSettings().latencyMetricValue && services.getPlugin().getVariableSettings().useLatencyMetric) {
                                                // This branch is reached only when the latency gap
                                                // exceeds latencyMetricValue and useLatencyMetric is set. A
                                                // negative gap gives 2, and a positive one gives 0.
                                                contact.put("pos", latenceMax < 0 ? 2 : 0);
                                            } else {
                                                // Ties fall back to ordering the two IDs as strings,
                                                // so the asker gets pos 1 only when its ID sorts
                                                // after our address.
                                                contact.put("pos", peerID.compareTo(peerInfosStorage.getAddress())>0 ? 1 : 0);
                                            }
                                        }

                                    }
                                    catch (Exception e) {
                                    }
                                }

                                // Reports our current buffer level; set before the segment lookup
                                // so it survives a failure there.
                                contact.put("buf", services.getPlugin().getBufferService().getCurrentBuffer());
                                // getInt("quality") throws when the field is absent, which ends in
                                // the Throwable catch with pos, buf and r set to 0.
                                StreamBuffer streamBuffer = mediaStorage.findSegment(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), message.getDouble("segmentNumber"), message.getInt("quality"));

                                // A stored entry without data is treated as still downloading (sr
                                // 2); one with data is available (sr 1).
                                if (streamBuffer != null) {
                                    if(streamBuffer.getData() == null) {
                                        contact.put("sr", 2);
                                    } else {
                                        contact.put("sr", 1);
                                    }
                                } else {
                                    // Only for video is a reason computed, and it only matters
                                    // when it becomes "quality"; every other not-found case ends
                                    // with sr 0.
                                    if (message.getString("mediaType").equals("video")) {
                                        String reason = "";
                                        // With current 20, duration 4 and bufferFactor 1: request
                                        // 18 gives "after", 25 gives "before" since 20 < 21, and
                                        // 23 gives "just before" since 20 >= 19.
                                        if (peerInfosStorage.getCurrentVideoSegment() > message.getDouble("segmentNumber")) {
                                            reason = "after";
                                        } else if (peerInfosStorage.getCurrentVideoSegment() < message.getDouble("segmentNumber") - this.bufferFactor * generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                            reason = "before";
                                        } else if (peerInfosStorage.getCurrentVideoSegment() >= message.getDouble("segmentNumber") - this.bufferFactor * generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                            reason = "just before";
                                        }

                                        // Map from segment number to a map of quality to stored
                                        // size, used to tell whether the segment exists in some
                                        // other quality.
                                        HashMap<Double, HashMap<Integer, Long>> qualities = mediaStorage.getSegmentSizes(mediaTypeOf(message.getString("mediaType")), message.getString("videoID"), 0);
                                        if (qualities != null) {
                                            if (message.getString("mediaType").equals("video") && qualities.containsKey(message.getDouble("segmentNumber"))) {
                                                if (!qualities.get(message.getDouble("segmentNumber")).containsKey(message.getInt("quality"))) {
                                                    reason = "quality";
                                                }
                                            }
                                        }

                                        // The segment is stored but not in the asked quality, so a
                                        // substitute quality is offered in "qa".
                                        if (reason.equals("quality")) {
                                            try {
                                                // Suggest the quality with the largest stored size
                                                Iterator<Map.Entry<Integer, Long>> iterator = qualities.get(message.getDouble("segmentNumber")).entrySet().iterator();
                                                // Picks the quality with the largest size, keeping
                                                // the first seen on ties, e.g. {1:500, 2:900} gives
                                                // 2; if every size is 0 or less the candidate stays
                                                // -1 and "qa" is overwritten with -1.
                                                int candidateQuality = -1;
                                                long candidateSize = 0;
                                                while (iterator.hasNext()) {
                                                    Map.Entry<Integer, Long> pair = iterator.next();
                                                    if (pair.getValue() > candidateSize) {
                                                        candidateQuality = pair.getKey();
                                                        candidateSize = pair.getValue();
                                                    }
                                                }
                                                // A candidate of 0 is not reported, leaving "qa" at
                                                // its -1 default.
                                                if (candidateQuality != 0) contact.put("qa", candidateQuality);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logger.error(LogTags.MESSAGES, "Error treating fileAvailability if reason is quality : " + e.getMessage());
                                            }
                                            contact.put("sr", 0);
                                        } else {
                                            contact.put("sr", 0);
                                        }
                                    } else if (message.getString("mediaType").equals("audio")) {
                                        contact.put("sr", 0);
                                    }
                                }
                            } catch(Throwable e) {
                                // Any failure in the availability checks still yields a reply,
                                // with pos, buf and r reset to 0 and any sr, qa, st or ste already
                                // set kept.
                                Logger.error(LogTags.MESSAGES, "Thread " + Thread.currentThread().getName() + " Error while checking file availability : " + e.getMessage() + " " + e.getStackTrace().toString());
                                contact.put("pos", 0);
                                contact.put("buf", 0);
                                contact.put("r", 0);
                            }
                        }

                        Logger.info(LogTags.MESSAGES, "File availability received from " + peerID + " for " + message.getString("mediaType") + " segment " + message.getDouble("segmentNumber") + " " + contact);
                        // The reply goes out on every path through this branch.
                        sendToPeer(peerID, contact, null);
                        return;
                    }

                    // Handle file request response messages
                    if (Arrays.asList("fileAvailabilityResponse", "p2pOrgRes", "aboResponse", "cancelAboRes").contains(message.getString("type"))) {
                        // Replies to messages that sendToPeer registered a callback for are
                        // resolved by requestID; a reply whose callback has expired, timed out or
                        // been removed is dropped without notice.
                        String requestID = message.getString("requestID");
                        // containsKey outside the lock is only a quick filter; the remove under
                        // the lock decides, so a callback fires at most once even if cleanup
                        // removes it in between.
                        if (callbacks.containsKey(requestID)) {
                            // Copy reference to avoid race under locking
                            PendingCallback pendingCallback = null;
                            synchronized (callbacks) {
                                pendingCallback = callbacks.remove(requestID);
                            }

                            if (pendingCallback != null && pendingCallback.callback != null) {
                                try {
                                    // Called outside the lock so a slow callback does not hold up
                                    // other synchronized sections; its exceptions are logged and
                                    // swallowed.
                                    pendingCallback.callback.onResponse(requestID, peerID, message);
                                } catch (Exception e) {
                                    Logger.error(LogTags.MESSAGES, "Error executing callback: " + e.getMessage());
                                }
                            }
                        }
                        return;
                    }

                    // Handle file request messages
                    if(message.getString("type").equals("fileRequest")){
                        // Server side of a file request: only one server request per peer and
                        // media type is kept, so an earlier one for the same media type is dropped
                        // before the new one is handled.
                        SendVideoData sendVideoData = services.getSendVideoData();
                        Logger.info(LogTags.MESSAGES, "File request received from " + peerID + " for " + message.getString("mediaType") + " segment " + message.getDouble("segmentNumber"));
                        // Remove the previous request for the same mediaType from the same peer
                        FileRequest request = fileRequests.getRequestByMediaType("server", peerID, message.getString("mediaType"));
                        GeneralSettings generalSettings = services.getPlugin().getGeneralSettings();

                        // Clean up previous requests
                        if(request != null) {
                            // Dropping the old request here means its further chunks are no longer
                            // tracked by requestID.
                            fileRequests.removeRequest("server", peerID, request.getRequestId());
                        }

                        // When sending is not allowed, the refusal carries reason 0, which a
                        // receiver using the same reasons array decodes as "before".
                        if (!generalSettings.shouldSend(services.getPlugin())) {
                            JSONObject contact = new JSONObject();
                            contact.put("type", "fileRequestResponse");
                            contact.put("requestID", message.getString("requestID"));
                            contact.put("valid", false);
                            contact.put("reason", 0);
                            contact.put("after", 0);
                            contact.put("before", 0);
                            // Send file request message
                            this.sendToPeer(peerID, contact, null);
                            return;
                        }
                        // Builds the mesh path: when we are ourselves fetching the same segment
                        // and that request has a path, the requester's prefix is appended, e.g.
                        // "x|a" plus requester "c-9" gives "x|a|c"; otherwise it starts as our
                        // prefix and the requester's, e.g. "a|c".
                        ArrayList<FileRequest> candidate = fileRequests.findMatching("client", message.getString("videoID"), message.getDouble("segmentNumber"), message.getString("mediaType") );

                        String meshID;
                        if (candidate != null && !candidate.isEmpty()) {
                            String currentMeshID = candidate.get(0) != null ? candidate.get(0).getMeshId() : null;
                            if (currentMeshID != null && !currentMeshID.isEmpty()) {
                                // exist: mesh + current peerID
                                meshID = currentMeshID + "|" + peerID.split("-")[0];
                            } else {
                                // no mesh, set mesh ID as pair my device / neighbor
                                meshID = peerInfosStorage.getAddress().split("-")[0] + "|" + peerID.split("-")[0];
                            }
                        } else {
                            meshID = peerInfosStorage.getAddress().split("-")[0] + "|" + peerID.split("-")[0];
                        }

                        Logger.debug(LogTags.MESSAGES, "MESH ID server : " + meshID + " " + message.getString("mediaType") + " " + message.getDouble("segmentNumber"));
                        // The path is sent before any data so the requester can run loop detection
                        // on it.
                        JSONObject id = new JSONObject();
                        id.put("type", "mi");
                        id.put("ri", message.getString("requestID"));
                        id.put("mi", meshID);
                        this.sendToPeer(peerID, id, null);

                        // Registered before the cache lookup with bytesSent at 0, which the end
                        // and stop handlers use for the bitrate they record.
                        FileRequest toSend = fileRequests.addRequest("server", peerID, message.getString("requestID"), message);
                        toSend.setMeshId(meshID);
                        toSend.setBytesSent(0);

                        // Search in cache
                        StreamBuffer streamBuffer = mediaStorage.findSegment(mediaTypeOf(toSend.getMediaType()), toSend.getVideoId(), toSend.getSegmentNumber(), toSend.getQuality());

                        // A cached entry gives one of three outcomes: a quality refusal when the
                        // stored name differs from a non-empty requested quality name, an
                        // immediate send when data is present, or a subscription while it is still
                        // downloading.
                        if (streamBuffer != null) {
                            // If a specific quality is requested and the stored segment differs, return a 'quality' response
                            if (!toSend.getQualityName().isEmpty() && !streamBuffer.getName().equals(toSend.getQualityName())) {
                                JSONObject contact = new JSONObject();
                                contact.put("type", "fileRequestResponse");
                                contact.put("requestID", message.getString("requestID"));
                                contact.put("valid", false);
                                // Code 4; "after" is the next stored key at or after the requested
                                // segment and "before" is our current video segment.
                                contact.put("reason", reasonIndex("quality"));
                                contact.put("after", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), toSend.getVideoId(), message.getDouble("segmentNumber")));
                                contact.put("before", peerInfosStorage.getCurrentVideoSegment());
                                // Send file request message
                                this.sendToPeer(peerID, contact, null);
                                return;
                            }
                            // Data present: the request is marked as served from cache and sending
                            // is delegated to SendVideoData.
                            if (streamBuffer.getData() != null) {
                                toSend.setFromCache(true);
                                sendVideoData.sendData(peerID, message, streamBuffer);
                                return;
                            }
                            Logger.info(LogTags.MESSAGES, "REASON SERVER : Downloading " + message.getString("segmentNumber"));
                            // Entry without data yet: the request stays registered and is added as
                            // a subscription, to be served when the segment arrives.
                            toSend.setDownloading(true);
                            sendVideoData.addSubscription(peerID, message);
                            return;
                        }
                        // Not cached: the reason compares the requested segment with our current
                        // one, using the same thresholds as the availability check, for both video
                        // and audio.
                        String reason = "";
                        // Check Download
                        if (message.getString("mediaType").equals("video")) {
                            if (peerInfosStorage.getCurrentVideoSegment() > message.getDouble("segmentNumber")) {
                                reason = "after";
                            } else if (peerInfosStorage.getCurrentVideoSegment() < message.getDouble("segmentNumber") - this.bufferFactor * generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                reason = "before";
                            } else if (peerInfosStorage.getCurrentVideoSegment() >= message.getDouble("segmentNumber") - this.bufferFactor * generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                reason = "just before";
                            } else {
                                reason = "";
                            }
                        } else if (message.getString("mediaType").equals("audio")) {
                            if(peerInfosStorage.getCurrentAudioSegment()>message.getDouble("segmentNumber")){
                                reason = "after";
                            }else if(peerInfosStorage.getCurrentAudioSegment()<message.getDouble("segmentNumber")-this.bufferFactor*generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                reason = "before";
                            }else if(peerInfosStorage.getCurrentAudioSegment()>=message.getDouble("segmentNumber")-this.bufferFactor*generalSettings.getSegmentDurations().get(message.getString("mediaType"))) {
                                reason = "just before";
                            } else {
                                reason = "";
                            }
                        }

                        // A reason is overridden by "quality" when the segment is stored under
                        // other qualities but not the requested one.
                        HashMap<Double, HashMap<Integer, Long>> qualities = mediaStorage.getSegmentSizes(mediaTypeOf(message.getString("mediaType")), toSend.getVideoId(), 0);
                        if(qualities != null) {
                            if(toSend.getMediaType().equals("video")) {
                                if(qualities.containsKey(message.getDouble("segmentNumber"))){
                                    if(!qualities.get(message.getDouble("segmentNumber")).containsKey(message.getInt("quality"))) {
                                        // Remove request and immediately send a 'quality' response
                                        reason = "quality";
                                    }
                                }
                            }
                            if(toSend.getMediaType().equals("audio")) {
                                if(qualities.containsKey(message.getDouble("segmentNumber"))){
                                    if(!qualities.get(message.getDouble("segmentNumber")).containsKey(message.getInt("quality"))) {
                                        reason = "quality";
                                    }
                                }
                            }
                        }
                        // Stored on the request, which the subscription path keeps registered.
                        toSend.setReason(reason);
                        double current = 0d;
                        if (message.getString("mediaType").equals("video")) {
                            current = peerInfosStorage.getCurrentVideoSegment();
                        } else {
                            current = peerInfosStorage.getCurrentAudioSegment();
                        }

                        Logger.info(LogTags.MESSAGES, "REASON SERVER : " + reason + " " + message.getString("mediaType")+ " requested:"+ BigDecimal.valueOf(message.getDouble("segmentNumber")).toPlainString()+" current:"+ BigDecimal.valueOf(current).toPlainString()+" factor1:"+this.bufferFactor + " factor2:" + generalSettings.getSegmentDurations().get(message.getString("mediaType")) + " "+generalSettings.getSegmentDurations().get(message.getString("mediaType")).toString());
                        // Only "just before" keeps the request: it is subscribed so the segment
                        // can be sent once we have it.
                        if (reason.equals("just before")) {
                            sendVideoData.addSubscription(peerID, message);
                            return;
                        }
                        // Every other reason removes the request and refuses; an empty reason is
                        // sent as code -1, and "before" holds our current video segment even for
                        // audio requests.
                        fileRequests.removeRequest("server", peerID, message.getString("requestID"));
                        JSONObject contact = new JSONObject();
                        contact.put("type", "fileRequestResponse");
                        contact.put("requestID", message.getString("requestID"));
                        contact.put("valid", false);
                        contact.put("reason", reasonIndex(reason));
                        contact.put("after", mediaStorage.findKeyAtOrAfter(mediaTypeOf(message.getString("mediaType")), toSend.getVideoId(), message.getDouble("segmentNumber")));
                        contact.put("before", peerInfosStorage.getCurrentVideoSegment());
                        // Send file request message
                        this.sendToPeer(peerID, contact, null);
                        return;
                    }

                    // Handle file request responses
                    if (message.getString("type").equals("fileRequestResponse")) {
                        // Client side: the sender's verdict on a request we opened.
                        Logger.info(LogTags.MESSAGES, "FileRequestResponse received from peer " + peerID + " : " + message);
                        // Accepted: the request becomes "ongoing" with the announced sizes; a null
                        // "size" is stored as -1 and a missing "byteStart" as 0.
                        if (message.getBoolean("valid")) {
                            FileRequest toReceive = fileRequests.getRequest("client", peerID, message.getString("requestID"));
                            if(toReceive!=null) {
                                toReceive.setStatus("ongoing");
                                toReceive.setSegmentSize(message.getLong("segmentSize"));
                                if (message.isNull("size")) {
                                    toReceive.setSize(-1);
                                } else {
                                    toReceive.setSize(message.getInt("size"));
                                }
                                toReceive.setNumberOfChunks(message.getInt("numberOfChunks"));
                                toReceive.setByteStart(message.has("byteStart") ? message.getInt("byteStart") : 0);
                                services.getEventBus().getEmitter().emitRequestStatus("fileRequestStatus", "", message.getString("requestID"), toReceive.getBytesReceived(), toReceive.getSegmentSize(), toReceive.getDetails());
                            }
                        } else {
                            // Refused: the reason code is decoded through reasons, so a code
                            // outside 0 to 6, such as -1, throws into the outer catch before the
                            // cancel event and removal, and the request then stays until the 30 s
                            // cleanup.
                            FileRequest toReceive = fileRequests.getRequest("client", peerID, message.getString("requestID"));
                            if(toReceive == null) return;
                            Logger.info(LogTags.MESSAGES, "File request status unvalid while treating FileRequestResponse. Reason :  " +reasons[message.getInt("reason")] +" for " + toReceive.getMediaType() + " segment " + toReceive.getSegmentNumber());
                            services.getEventBus().getEmitter().emitRequestCancelled("fileRequestStatus", "cancelled", "client", reasons[message.getInt("reason")], message.optInt("after", 0), message.optInt("before", 0), peerID, message.optString("requestID", "default"), new Date(), toReceive.getBytesReceived(), toReceive.getSegmentSize(), -1);
                            fileRequests.removeRequest("client", peerID, message.getString("requestID"));
                        }
                        return;
                    }

                    // Handle end of file request messages
                    if (message.getString("type").equals("fileRequestEnd")) {
                        // The requester has everything: record the transfer and drop the server
                        // request. The bitrate is bits over elapsed seconds, e.g. 500000 bytes in
                        // 2.0 s gives 4000000 / 2 = 2000000 bits/s; an elapsed time of 0 divides
                        // by 0.0 and the cast gives Long.MAX_VALUE.
                        FileRequest request = fileRequests.getRequest("server", peerID, message.getString("requestID"));
                        if (request!=null) {
                            Date now = new Date();
                            services.getEventBus().getEmitter().emitRequestStopped("fileRequestStatus", "stopped", "ended", "server", peerID, message.optString("requestID", "default"), request.getStartDate(), new Date(), request.getBytesSent());
                            services.getSendVideoData().removeSubscription(peerID, message.getString("requestID"));
                            peerInfosStorage.addEntry(peerID, (long) Math.floor((request.getBytesSent() * 8L) / ((now.getTime() - request.getStartDate().getTime()) / 1000.0)), request.getStartDate(), now);
                            fileRequests.removeRequest("server", peerID, message.getString("requestID"));
                        }
                        return;
                    }

                    // Handle file request stop messages
                    if (message.getString("type").equals("fileRequestStop")) {
                        // Can be null for an unknown peer; the queue clearing below then throws
                        // inside its own try and is only logged.
                        RankedPeer peer = peers.getPeer(peerID);
                        FileRequest request = fileRequests.getRequest("server", peerID, message.getString("requestID"));
                        Date now = new Date();

                        if (request!=null) {
                            services.getEventBus().getEmitter().emitRequestStopped("fileRequestStatus", "stopped", "cancelledByRemotePeer", "server", peerID, message.getString("requestID"), request.getStartDate(), now, request.getBytesSent());
                            services.getSendVideoData().removeSubscription(peerID, message.getString("requestID"));

                            // Vider la queue de données si nécessaire
                            try {
                                if (peer.getCancellable() != null && peer.getCancellable().getMessageQueue() != null) {
                                    // Clears everything the peer still has queued under "data", so
                                    // chunks already queued for this request are not sent.
                                    peer.getCancellable().getMessageQueue().clear("data");
                                }
                            } catch (Exception e) {
                                Logger.error(LogTags.MESSAGES, "Error removing data from queue for peer " + peerID + ": " + e.getMessage());
                                e.printStackTrace();
                            }

                            // Same bitrate entry as for fileRequestEnd, computed on the bytes sent
                            // before the stop.
                            peerInfosStorage.addEntry(peerID, (long) Math.floor((request.getBytesSent() * 8L) / ((now.getTime() - request.getStartDate().getTime()) / 1000.0)), request.getStartDate(), now);
                            fileRequests.removeRequest("server", peerID, message.getString("requestID"));
                            Logger.info(LogTags.MESSAGES, "FileRequestStop received from peer " + peerID + " : stop sending " + request.getMediaType() + " segment " + request.getSegmentNumber());
                        }
                        return;
                    }

                    // Handle abonnement request
                    if(message.getString("type").equals("aboRequest")){
                        // Accepted when resources remain or the peer's score is exactly 1; only a
                        // score-1 peer subscribes with the "resource" it asked for, the others
                        // subscribe with 0.
                        if(peerRegistry.getAvailableResources()>0 || discoveryPeer.getScore()==1) {
                            peerRegistry.subscribe(peerID, discoveryPeer.getScore()==1 ? message.getInt("resource") : 0);
                            HashMap map = new HashMap();
                            map.put("type", "aboResponse");
                            map.put("requestID", message.getString("requestID"));
                            map.put("success", true);
                            sendToPeer(peerID, new JSONObject(map), null);
                        } else {
                            HashMap map = new HashMap();
                            map.put("type", "aboResponse");
                            map.put("requestID", message.getString("requestID"));
                            map.put("success", false);
                            sendToPeer(peerID, new JSONObject(map), null);
                        }
                        return;
                    }

                    // Handle cancellation of abonnements
                    if(message.getString("type").equals("cancelAbo")){
                        // Unsubscribes unconditionally and always acknowledges with the same
                        // requestID so the sender's callback resolves.
                        peerRegistry.unsubscribe(peerID);
                        HashMap map = new HashMap();
                        map.put("type", "cancelAboRes");
                        map.put("requestID", message.getString("requestID"));
                        sendToPeer(peerID, new JSONObject(map), null);
                        return;
                    }

                    // Handle first notifications
                    if(message.getString("type").equals("notifyFirst")){
                        // Only the first notification while the registry is waiting is taken, and
                        // it triggers a peer refresh.
                        if(peerRegistry.isWaitingForFirst()) {
                            peerRegistry.setFirstPeer(peerID);
                            services.getPeerController().refresh();
                        }
                        return;
                    }

                    // Unknown message type
                    Logger.warn(LogTags.MESSAGES, "Unknow message received : " + message);
                    return;

                }else {
                    // Receiving a data chunk for one of our requests
                    String chunkHeader = readChunkHeader(data);
                    Logger.debug(LogTags.CHUNKS, "Chunk header : " + chunkHeader);
                    // Chunks for unknown or already removed requests are counted as ignored bytes
                    // and dropped.
                    FileRequest currentRequest = fileRequests.getRequest("client",peerID,chunkHeader);
                    if(currentRequest==null){
                        services.getPlugin().getMetricsReporter().addIgnoredBytes(data.length);
                        Logger.debug(LogTags.CHUNKS, "Chunk received from a cancelled request: " + data.length);
                        return;
                    }
                    if(chunkHeader.equals(currentRequest.getRequestId())){
                        long byteStart = readByteStart(data);
                        Logger.debug(LogTags.CHUNKS, "Byte start : " + byteStart);
                        // The payload fills the request's current waiting chunk, created when the
                        // previous chunk was stored.
                        FileChunk temp = currentRequest.getCurrentChunk();
                        Logger.debug(LogTags.CHUNKS, "Begin saving chunk : " + temp.getIndex());
                        // Everything is good
                        temp.setData(Arrays.copyOfRange(data, 24, data.length));
                        temp.setReceivedAt(new Date());
                        temp.setStatus("received");
                        temp.setSize(temp.getData().length);
                        temp.setByteStart(byteStart);
                        currentRequest.setBytesReceived(currentRequest.getBytesReceived()+temp.getSize());
                        currentRequest.setChunkCount(currentRequest.getChunkCount()+1);
                        // A non-empty payload is emitted at once as partial data at its byteStart.
                        if(temp.getData().length != 0) {
                            services.getEventBus().getEmitter().emitPartialData("fileReceivedPartial", currentRequest.getRequestId(), byteStart, temp.getData(), currentRequest.getSegmentUrl());
                        } else {
                            // An empty chunk marks the end of the segment
                            if(currentRequest.getBytesReceived()!=(byteStart-1)) {
                                Logger.info("MESSAGES_P2P", "Invalid size because of race: " + Long.toString(currentRequest.getBytesReceived()) + " / " + Long.toString(byteStart-1));
                            } else {
                                Logger.info("MESSAGES_P2P", "Valid size: " + Long.toString(currentRequest.getBytesReceived()) + " / " + Long.toString(byteStart-1));
                            }
                            // An empty chunk ends the segment and its byteStart carries the total
                            // plus one: after 1000 bytes the marker holds 1001, giving a size of
                            // 1000. A mismatch with bytes received is only logged; the size always
                            // comes from the marker.
                            currentRequest.setSegmentSize(byteStart-1);
                            currentRequest.setSize(byteStart-1);

                            // The final size is posted to storage, then the empty marker chunk is
                            // removed from the chunk list.
                            mediaStorage.postPartialDataSize(ExceptionUtils.toMediaType(currentRequest.getMediaType()),currentRequest.getVideoId(), currentRequest.getSegmentNumber(), currentRequest.getQuality(), currentRequest.getSegmentSize(), currentRequest.getSegmentUrl());
                            currentRequest.getChunks().remove(temp);
                        }

                        Logger.debug(LogTags.CHUNKS, "Bytes received : " + currentRequest.getBytesReceived() + " on " + currentRequest.getSegmentSize() + " allChunkRecieved : " + currentRequest.isAllChunksReceived());
                        // Completion needs both the byte total to equal the segment size and every
                        // chunk to be received; then the whole segment is emitted, fileRequestEnd
                        // tells the sender to record the transfer, and the request is removed.
                        if(currentRequest.getBytesReceived()==currentRequest.getSegmentSize() && currentRequest.isAllChunksReceived()==true){
                            byte[] toSend = currentRequest.getData();
                            services.getEventBus().getEmitter().emitFileReceived("fileReceived", currentRequest.getRequestId(), new Date(), toSend, currentRequest.getDetails());
                            JSONObject contact = new JSONObject();
                            contact.put("type", "fileRequestEnd");
                            contact.put("requestID", currentRequest.getRequestId());
                            sendToPeer(peerID, contact, null);
                            fileRequests.removeRequest("client", peerID, currentRequest.getRequestId());
                        } else {
                            // Otherwise a new waiting chunk is added with index equal to the chunk
                            // count, e.g. after 3 chunks it gets index 3.
                            FileChunk nextChunk = new FileChunk((int)currentRequest.getChunkCount());
                            currentRequest.getChunks().add(nextChunk);
                            nextChunk.setRequestedAt(new Date());
                            nextChunk.setStatus("waiting");
                            services.getEventBus().getEmitter().emitRequestStatus("fileRequestStatus", "", currentRequest.getRequestId(), currentRequest.getBytesReceived(),currentRequest.getSegmentSize(), currentRequest.getDetails());
                        }
                        Logger.debug(LogTags.CHUNKS, "Ending saving chunk : " + temp.getIndex());
                    } else {
                        Logger.warn(LogTags.CHUNKS, "Wrong data chunk received and ignored");
                    }
                }
            } catch (Exception e) {
                // Any failure while handling a message, text or binary, ends here and the message
                // is dropped.
                StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error handling message from ").append(peerID).append(" : "), " Trace: "), LogTags.CHUNKS);
            }
    }

    /**
     * Clean up resources
     */
    public void release() {
        // Stops the scheduler first so no cleanup runs while the callback map is cleared, then the
        // send pool; each gets two waits of retryDelayMs, a graceful shutdown then shutdownNow.
        try {
            Logger.debug(LogTags.MESSAGES, "Releasing Message resources");

            // Stop the planner first
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
                try {
                    // Waits for a running cleanup to finish before forcing it.
                    if (!scheduler.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        scheduler.shutdownNow();
                        if (!scheduler.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.error(LogTags.MESSAGES, "cleanupExecutor did not terminate");
                        }
                    }
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag after forcing shutdown, so the caller still sees
                    // the interruption.
                    scheduler.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            }
            scheduler = null;

            // Synchronize access to the callback
            synchronized (callbacks) {
                int callbackCount = callbacks.size();
                if (callbackCount > 0) {
                    Logger.warn(LogTags.MESSAGES, "Releasing " + callbackCount + " pending callbacks");
                }
                // Pending callbacks are dropped without being invoked.
                callbacks.clear();
            }

            // Then stop the executor
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                try {
                    if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow();
                        if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.error(LogTags.MESSAGES, "ExecutorService did not terminate");
                        }
                    }
                } catch (InterruptedException e) {
                    Logger.error(LogTags.MESSAGES, "Interrupted during executor shutdown");
                    executor.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            }
            // After this, sendToPeer fails because executor and services are null; a second
            // release call skips both executors and only clears the map again.
            executor = null;

            // Clean up other references
            services = null;
            peers = null;
            // With reasons null, later reasonIndex calls and refused fileRequestResponse handling
            // throw.
            reasons = null;
            bufferFactor = 0;

            Logger.debug(LogTags.MESSAGES, "Message resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing Message resources: "), LogTags.MESSAGES);
        }
    }

    /**
     * Send message to all known peers
     */
    public ArrayList<MessageResponse> sendToAllPeers(JSONObject message, MessageCallback callback) {
        // Sends one after another, each possibly blocking up to a second; the same JSONObject goes
        // to every call and sendToPeer writes a new requestID into it each time, so each peer gets
        // its own callback entry.
        ArrayList<String> peersStringList = this.peers.getPeerIds();
        ArrayList<MessageResponse> output = new ArrayList<>();

        for (String peer_id : peersStringList) {
            output.add(this.sendToPeer(peer_id, message, callback));
        }

        return output;
    }

    /**
     * Send message to a specific peer
     */
    public MessageResponse sendToPeer(String peerID, JSONObject message, MessageCallback callback) {
        // Unknown peers return "Peer not found" at once, without touching callbacks or requests.
        RankedPeer discoveryPeer = this.peers.getPeer(peerID);
        FileRequestStorage fileRequests = services.getFileRequestStorage();
        GeneralSettings generalSettings = services.getPlugin().getGeneralSettings();
        MessageResponse output = null;
        // A fresh ID for this send; fileRequestStop is the exception, identifying its request by
        // the requestID already in the message.
        String requestID = UUID.randomUUID().toString();

        if(discoveryPeer != null){
            try {
                // At most one client request per peer and media type: a second one returns the
                // existing request with "Request already exists".
                if(message.getString("type").equals("fileRequest")) {
                    // do not send a file request if already sending one for the same mediaType
                    FileRequest request = fileRequests.getRequestByMediaType("client", peerID, message.getString("mediaType"));
                    if (request == null) {
                        output = new MessageResponse(peerID, true, "", requestID);
                        // The request is registered before the send so chunks arriving early can
                        // find it; a null result aborts with a failure response.
                        FileRequest newRequest = fileRequests.addRequest("client", peerID, requestID, message);
                        if (newRequest == null) {
                            Logger.error(LogTags.MESSAGES, "Error initializing file request for peer " + peerID);
                            return new MessageResponse(peerID, false, "Error initializing file request", requestID);
                        }
                        message.put("requestID", requestID);

                        // storageUrl is sent only when URL checking is enabled.
                        if(!generalSettings.getCheckUrls()) message.remove("storageUrl");

                        Logger.info(LogTags.MESSAGES, "Sending file request for " + newRequest.getMediaType() + "  segment " + newRequest.getSegmentNumber());
                        services.getEventBus().getEmitter().emitRequestStatus("fileRequestStatus", "", message.getString("requestID"), newRequest.getBytesReceived(), newRequest.getSegmentSize(), newRequest.getDetails());
                        Logger.debug(LogTags.MESSAGES, "FileRequeststatus succesfully sent in filerequest");
                    } else {
                        Logger.debug(LogTags.MESSAGES, "Did not sent FileRequeststatus, a request already exists " + request.getRequestId());
                        return new MessageResponse(peerID, false, "Request already exists", request, request.getRequestId());
                    }
                } else {
                    // These types expect aboResponse, cancelAboRes or p2pOrgRes; the callback is
                    // keyed by the new requestID that the response handler looks up.
                    if(Arrays.asList("aboRequest", "cancelAbo", "p2pOrg").contains(message.getString("type"))){
                        output = new MessageResponse(peerID, true, "", requestID);
                        message.put("requestID", requestID);
                        if(callback!=null) {
                            synchronized (callbacks) {
                                callbacks.put(requestID, new PendingCallback(callback, message.getString("type"), peerID));
                            }
                        }
                    } else {
                        if(message.getString("type").equals("fileAvailability")){
                            // Add callback
                            output = new MessageResponse(peerID, true, "", requestID);
                            if(callback!=null) {
                                synchronized (callbacks) {
                                    callbacks.put(requestID, new PendingCallback(callback, message.getString("type"), peerID));
                                }
                            }
                            // Availability queries also announce our available resources in "r".
                            message.put("r", services.getPeerRegistry().getAvailableResources());
                            message.put("requestID", requestID);
                        } else if(message.getString("type").equals("fileRequestStop")){
                            // The client request is removed locally before the stop is sent; an
                            // unknown requestID returns a failure and nothing is sent.
                            FileRequest toRemove = fileRequests.getRequest("client", peerID, message.getString("requestID"));
                            if (toRemove == null) {
                                return new MessageResponse(peerID, false, "Request does not exist", message.getString("requestID"));
                            } else {
                                services.getEventBus().getEmitter().emitRequestStatus("fileRequestStatus", "cancelledByLocalPeer", message.getString("requestID"), toRemove.getBytesReceived(), toRemove.getSegmentSize(), toRemove.getDetails());
                                Logger.info(LogTags.MESSAGES, "FileRequestStop sent for request " + requestID + " : request stopped");
                                fileRequests.removeRequest("client", peerID, message.getString("requestID"));
                            }
                        } else {
                            if(message.getString("type").equals("ping")){
                                // Stamps the send time that the pong handler subtracts to get the
                                // round trip.
                                discoveryPeer.setCreatedTime(System.currentTimeMillis());
                            }
                        }
                    }
                }

                // File request responses are queued directly, without waiting
                if(message.getString("type").equals("fileRequestResponse")) {
                    // Sent on the calling thread with no readiness check or timeout; with no
                    // cancellable nothing is sent and no error is raised.
                    if(discoveryPeer.getCancellable()!=null) discoveryPeer.getCancellable().getMessageQueue().sendMessage(message, "control", 1);
                } else {
                    // Other types go through the pool so the caller can bound its wait at one
                    // second.
                    Callable<Object> task = () -> sendMessageTask(this, discoveryPeer, message, "control", 1, requestID);
                    Future<Object> future = executor.submit(task);

                    // On time-out, interruption or an execution error, the callback is removed and
                    // a fileRequest's client request is dropped, so no reply or chunk is expected
                    // for this requestID.
                    try {
                        // Wait up to one second
                        future.get(1000L, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        // If timeout exceeded, force HTTP request and cancel operation
                        Logger.info(LogTags.MESSAGES, "WebRTC message taking to long to be send");
                        // The task may still be running here; the finally block cancels it with
                        // interruption.
                        synchronized (callbacks) {
                            callbacks.remove(requestID);
                        }
                        // webrtc is not ready, cancel fileRequest
                        if (message.getString("type").equals("fileRequest")) {
                            // Force HTTP
                            Logger.info(LogTags.MESSAGES, "FileRequest not send, forcing HTTP Request");
                            fileRequests.removeRequest("client", peerID, requestID);
                            output = new MessageResponse(peerID, false, e.getMessage(), requestID);
                        } else {
                            // For other message types (ping etc.)
                            output = new MessageResponse(peerID, false, "Timeout: " + e.getMessage(), requestID);
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the caller's thread still sees the
                        // interruption.
                        Thread.currentThread().interrupt();
                        synchronized (callbacks) {
                            callbacks.remove(requestID);
                        }
                        if (message.optString("type", "").equals("fileRequest"))
                            fileRequests.removeRequest("client", peerID, requestID);
                        output = new MessageResponse(peerID, false, "Interrupted while sending message", requestID);
                    } catch (ExecutionException e) {
                        synchronized (callbacks) {
                            callbacks.remove(requestID);
                        }
                        if (message.optString("type", "").equals("fileRequest"))
                            fileRequests.removeRequest("client", peerID, requestID);
                        // Reports the task's underlying error rather than the wrapper.
                        Throwable cause = e.getCause() != null ? e.getCause() : e;
                        output = new MessageResponse(peerID, false, "Execution error: " + cause.getMessage(), requestID);
                    } finally {
                        try {
                            // cancel(true) has no effect after completion and interrupts a send
                            // still in progress.
                            future.cancel(true);
                        } catch (Exception ce) {
                            Logger.error(LogTags.MESSAGES, "Error cancelling future: " + ce.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // E.g. a message without "type" reaches here through getString; any partly
                // registered fileRequest and callback are removed.
                Logger.error(LogTags.MESSAGES, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error sending message in WebRTC from JSONObject : "), " Trace: ").append(Log.getStackTraceString(e)).toString());
                if(message.has("type") && message.optString("type", "").equals("fileRequest")) fileRequests.removeRequest("client", peerID, requestID);
                synchronized (callbacks) {
                    callbacks.remove(requestID);
                }
                output = new MessageResponse(peerID, false, e.getMessage(), requestID);
                // Clean up callback on error
                callbacks.remove(requestID);
            }
        }else {
            // No callback or request was registered on this path.
            output = new MessageResponse(peerID, false, "Peer not found", requestID);
        }

        Logger.debug(LogTags.MESSAGES, "Message sent, ready to return value");
        // Types that never set output earlier, such as ping, pong, mi, fileRequestEnd and
        // fileRequestStop, end here as an unsuccessful "Unknown send error" response even after
        // the send completed.
        if(output == null) output = new MessageResponse(peerID, false, "Unknown send error", requestID);
        return output;
    }

    /**
     * Send data to a peer
     */
    public void sendData(String peerID, byte[] data) {
        // Binary payloads go on the "data" channel with category 2 and are counted as sent only
        // when actually queued; failures are only logged and nothing is returned to the caller.
        RankedPeer discoveryPeer = this.peers.getPeer(peerID);
        String requestID = UUID.randomUUID().toString();

        if(discoveryPeer != null){
            try {
                if (isConnectionReady(discoveryPeer)) {
                    discoveryPeer.getCancellable().getMessageQueue().sendBytes(data, "data", 2);
                    services.getPlugin().getMetricsReporter().addDataSent(data.length);
                } else {
                    MessageResponse output =  new MessageResponse(peerID, false, "Not ready", requestID);
                    // Clean up callback on error
                    callbacks.remove(requestID);
                }
            } catch(Exception e) {
                Logger.error(LogTags.MESSAGES, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error sending message in WebRTC from JSONObject : "), " Trace: ").append(Log.getStackTraceString(e)).toString());
                MessageResponse output =  new MessageResponse(peerID, false, e.getMessage(), requestID);
                // Clean up callback on error
                callbacks.remove(requestID);
            }
        }
    }

    /**
     * Compares only the part of prefix before its first "-" with whole elements, e.g. "b-77"
     * against ["a", "b", "c"] gives 1; a prefix without "-" is used whole, and no match gives -1.
     */
    private int indexOfPrefix(String prefix, String[] array){
        String[] ids = prefix.split("-");
        String cleanPrefix = ids[0];

        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(cleanPrefix)) {
                return i;
            }
        }
        return -1;
    }
}
