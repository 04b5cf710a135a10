/*
 * Fetches one media segment from a remote peer over the WebRTC messenger and blocks the caller
 * until the transfer ends. load registers the loader on the engine's event bus, sends a
 * "fileRequest" JSON message, then polls the downloading flag every 50 ms and reports progress to
 * the MediaDownloader about every 500 ms. Pieces arrive through onPieceReceived, which writes them
 * to storage and to the load request in offset order and buffers pieces that arrive early.
 * onDownloadProgress and onDownloadComplete act only when their requestID matches the id the
 * messenger returned. completeRequest or stopRequest clears downloading, which ends the wait; load
 * then returns loadResult, which is null unless the segment completed.
 */
package app.p2p;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestResult;

import app.analytics.MetricsReporter;
import app.messaging.WebRtcMessenger;
import app.p2p2.P2PNode;

import buffer.Chunk;

import download.MediaDownloader;

import media.isobmff.IsoBmffSegmentValidator;
import media.storage.MediaStorage;
import media.storage.PeerManager;
import media.storage.RankedPeer;

import settings.GeneralSettings;
import settings.VariableSettings;

import core.AppContext;
import common.Assertions;
import common.ExceptionUtils;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import transfer.MessageResponse;

import loader.SegmentLoader;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.StackTraceLogger;
import com.draribex.plugin.core.models.BlockingQueueInputStream;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A SegmentLoader that requests a segment from a remote peer and collects
 * the pieces it sends back.
 *
 */
public class P2PLoader extends SegmentLoader {
    /**
     * Memorization of the segment request.
     */
    MediaRequest segmentRequest;

    /**
     * Memorization of the input request.
     */
    InputRequest loadRequest;

    /**
     * Memorization of the load result.
     */
    RequestResult loadResult;



    /**
     * Peer node read from the context at construction; here only its name is used, for log lines
     * and the mesh id.
     */
    P2PNode localPeer;
    /**
     * Set by the first progress report whose known total exceeds 2 bytes, or by completeRequest if
     * no such report came; only used for the elapsed time that is logged.
     */
    Date firstDataTime;

    /**
     * Peer that was asked for the segment, recorded once the messenger has returned a response;
     * cancel sends its stop message to this id.
     */
    String peerId = "";

    /**
     * Id the messenger returned for the sent request; every callback compares its requestID with
     * it and ignores other ids. Stays empty until load has sent the request.
     */
    String requestId = "";

    /**
     * Gets progress snapshots; stopRequest and completeRequest set it to null, after which
     * snapshots are no longer delivered.
     */
    MediaDownloader resultHandler;

    PluginContext context;

    /**
     * Latest progress snapshot; onDownloadProgress replaces it with a new object on each report,
     * and load's periodic report reads its counts.
     */
    RequestProgression progress;

    /**
     * initialize is called on the context before the P2P node is read from it, so the node comes
     * from an initialised context.
     */
    public P2PLoader(PluginContext context, MediaDownloader resultHandler){
        this.context = context;
        this.context.initialize();
        this.localPeer = this.context.getP2PNode();
        this.resultHandler = resultHandler;
        this.progress = new RequestProgression();
    }
    /**
     * Id returned when this loader registered on the engine's event bus; stopRequest and
     * completeRequest pass it back to unregister.
     */
    String trackingId = "";
    /**
     * Volatile because load sleeps in its polling loop while the callbacks that clear this flag
     * must run on another thread; the write has to become visible to that loop.
     */
    volatile boolean downloading = false;
    /**
     * Pieces that arrived ahead of nextOffset, keyed by their start offset, held until the
     * in-order stream reaches them.
     */
    HashMap<Long, byte[]> pendingChunks = new HashMap<>();
    /**
     * Offset of the next byte expected in order; starts at 0, or at the start of the requested
     * range, and grows by the length of each piece written.
     */
    long nextOffset = 0;

    boolean reporting =false;
    /**
     * Once true, onDownloadProgress ignores all reports and later stopRequest calls skip the log
     * line.
     */
    boolean stopped = false;
    /**
     * Keeps the time-to-first-byte metrics to one recording per loader.
     */
    boolean ttfbRecorded = false;

    /**
     * Ends the request without a result: it unregisters from the event bus, nulls loadResult so
     * load returns null, clears downloading so load's loop exits, and drops the handler. Repeated
     * calls are harmless; only the first one logs.
     */
    private void stopRequest(){
        if(!stopped) {
            Logger.info(LogTags.P2P,
                    "Stop P2P Request for " + this.segmentRequest.getMediaType() + " segment " + BigDecimal.valueOf(segmentRequest.getIndex()).toPlainString() + " " + this.segmentRequest.getId() + " (from "
                            + this.segmentRequest.getPeerId() + " to me " + this.localPeer.getName());
        }
        // Any failure while unregistering is swallowed so the state reset below still happens.
        try {
            AppContext node = this.context.getP2PNode().engine;
            node.getEventBus().unregister(trackingId);
        }
        catch (Exception e) {
            // Ignored; the request is stopped regardless.
        }
        loadResult = null;
        downloading = false;
        stopped = true;
        resultHandler = null;
    }

    /**
     * Builds a successful RequestResult that uses the buffer length as both byte counts,
     * unregisters from the event bus, reports the end to metrics and clears downloading so load
     * returns this result.
     */
    private void completeRequest(byte[] data, Date downloadStartTime) {
        loadResult = new RequestResult(true, this.startTime, downloadStartTime, data.length, data.length, data);
        // Gives the elapsed computation below a value when no progress report ever set
        // firstDataTime.
        if(firstDataTime==null)firstDataTime = new Date();
        // Milliseconds from firstDataTime to the downloadStartTime supplied by the caller; the
        // value is only logged.
        long elapsedRequest = downloadStartTime.getTime() - firstDataTime.getTime();
        AppContext node = this.context.getP2PNode().engine;
        node.getEventBus().unregister(trackingId);
        Logger.info(LogTags.P2P, "End P2P request for " + this.segmentRequest.getMediaType() + " segment " + BigDecimal.valueOf(this.segmentRequest.getIndex()).toPlainString() + " "+this.requestId+" (from "
                + this.segmentRequest.getPeerId() + " to me " + this.localPeer.getName() +" in "+elapsedRequest+")");
        context.getMetricsReporter().trackRequest(segmentRequest.getPeerId(),segmentRequest.getMediaType(),segmentRequest.getIndex(), segmentRequest.getQuality(),"end");
        context.getMetricsReporter().addEvent("S50");
        VariableSettings variableSettings = context.getVariableSettings();
        //handle abonnement
        if(loadRequest.isComplete() && variableSettings.keepAlive) {
            node.getPeerRegistry().subscribe(segmentRequest.getPeerId(), 1.0);
            Logger.debug(LogTags.P2P,"Abonnement forced for " + segmentRequest.getPeerId() + " in P2P request");
            context.getMetricsReporter().addEvent("S5O_ab");

        }
        //finalize
        downloading = false;
        // With the handler gone, any later progress report is not delivered.
        resultHandler = null;
    }

    /**
     * The cancelled flag makes cancel run only once. The first call tells the peer to stop
     * sending, but only when a node with an engine exists, and then stops locally. A failure to
     * send is logged and does not prevent stopRequest.
     */
    @Override
    public void cancel() {
        if (this.cancelled.get()) {
            return;
        }
        // Setting cancelled also makes onPieceReceived discard new pieces and stop flushing
        // buffered ones.
        this.cancelled.set(true);
        // 1. Extract the node and context safely
        PluginContext contextRef = this.context;
        P2PNode node = (contextRef != null) ? contextRef.getP2PNode() : null;

        // 2. Try to send the cancellation message only if we have a valid engine/messenger
        if (node != null && node.engine != null) {
            WebRtcMessenger messenger = node.engine.getMessenger();
            try {
                HashMap<String, Object> fileRequest = new HashMap<>();
                fileRequest.put("type", "fileRequestStop");
                fileRequest.put("requestID",  this.requestId);
                // Uses the requestId and peerId that load recorded; before load has sent a
                // request, both are still empty strings.
                messenger.sendToPeer(this.peerId, new JSONObject(fileRequest),null);
            } catch (Exception e) {
                String tag = LogTags.P2P;
                ExceptionLogger.logError(e, new StringBuilder("Error while sending fileRequestStop message : "), tag);
            }
            this.stopRequest();
        }else{
            this.stopRequest();
        }
    }

    /**
     * Blocks until the peer transfer completes, fails or is cancelled. It returns loadResult,
     * which holds the full segment on success and is null otherwise.
     */
    @Override
    public RequestResult load(MediaRequest segmentRequest, InputRequest loadRequest) throws IOException {
        this.startTime = new Date();
        this.downloading = true;
        this.segmentRequest = segmentRequest;
        this.loadRequest = loadRequest;
        BlockingQueueInputStream blockingQueueInputStream = loadRequest.getBlockingStream();
        if (blockingQueueInputStream != null) {
            blockingQueueInputStream.completeWithP2pNoUrl();
        }
        GeneralSettings configurationSettings = this.context.getGeneralSettings();
        WebRtcMessenger messenger = this.context.getP2PNode().engine.getMessenger();
        // The returned id is kept so that stopRequest and completeRequest can unregister this
        // loader later.
        this.trackingId = this.context.getP2PNode().engine.getEventBus().register(this);

        // Extract the final string value directly from the chain
        String finalUrl = loadRequest.getStorageUrl();

        Logger.info(LogTags.P2P, "Start P2P request for " + this.segmentRequest.getMediaType() + " segment " + BigDecimal.valueOf(this.segmentRequest.getIndex()).toPlainString() + " " + this.segmentRequest.getId() + " (from "
                + this.segmentRequest.getPeerId() + " to me " + this.localPeer.getName() + ")");
        context.getMetricsReporter().trackRequest(segmentRequest.getPeerId(),segmentRequest.getMediaType(),segmentRequest.getIndex(), segmentRequest.getQuality(),"start");
        HashMap<String, Object> fileRequest = new HashMap<>();
        fileRequest.put("type", "fileRequest");
        fileRequest.put("videoID", configurationSettings.getVideoId());
        fileRequest.put("segmentNumber", segmentRequest.getIndex());
        fileRequest.put("quality", segmentRequest.getQuality());
        fileRequest.put("mediaType", segmentRequest.getMediaType());
        fileRequest.put("storageUrl", finalUrl);
        // Joins the part before the first '-' of the serving peer's id and of the local name with
        // '|'; for example, "ab-12" and "cd-34" give "ab|cd".
        fileRequest.put("meshID", this.segmentRequest.getPeerId().split("-")[0] + "|" + this.localPeer.getName().split("-")[0]);

        // With a byte range, the range is sent to the peer and nextOffset starts at its first
        // byte; for range 1000 to 1999, the first in-order piece must begin at 1000.
        if (segmentRequest.getRange() != null) {
            HashMap<String, Object> rangeMap = new HashMap<>();
            rangeMap.put("start", segmentRequest.getRange().getStart());
            rangeMap.put("end", segmentRequest.getRange().getEnd());
            fileRequest.put("range", rangeMap);
            nextOffset = segmentRequest.getRange().getStart();
        }


        Logger.debug(LogTags.P2P,"Begin P2P request for " + segmentRequest.getMediaType() + " segment " + segmentRequest.getIndex());
        MessageResponse messageResponse = messenger.sendToPeer(segmentRequest.getPeerId(), new JSONObject(fileRequest),null);
        // A null response means nothing was sent, so load reports a cancellation, stops the
        // request and returns null without waiting.
        if (messageResponse == null) {
            onDownloadProgress(this.requestId, 0L, 0L, "cancelled", "fileRequestNotSent", -1);
            stopRequest();
            return loadResult;
        }
        this.requestId = messageResponse.getRequestId();
        this.peerId = segmentRequest.getPeerId();
        // A message that was not sent is reported as cancelled with a reason. That path removes
        // the peer and informs the handler, but it does not clear downloading by itself.
        if (!messageResponse.isSent()) {
            onDownloadProgress(this.requestId, 0L, 0L, "cancelled", "fileRequestNotSent", -1);
        }
        long lastNotify = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

        // A response flagged as a loop is reported the same way, with "loop" as the reason.
        if (messageResponse.isLoop()) {
            this.onDownloadProgress(this.requestId, 0L, 0L, "cancelled", "loop", -1);
        }

        // Sleeps 50 ms per pass until a callback clears downloading. Once 500 ms or more have
        // passed since the last report, it forwards the current counts to onDownloadProgress with
        // an empty status, so the handler gets a report about every tenth pass.
        while (this.downloading) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption aborts the request; keep the flag for the caller.
                Thread.currentThread().interrupt();
                this.cancel();
                break;
            }
            long now = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            if (now - lastNotify >= 500) {
                this.onDownloadProgress(this.requestId,
                        this.progress.bytesReceived,
                        this.progress.totalBytes,
                        "", "", -1);
                lastNotify = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            }
        }
        return loadResult;
    }

    /**
     * Acts only when requestID matches the current request and the loader is not stopped. A status
     * without "cancelled" builds a new snapshot and passes it to the handler, and a refusal stops
     * the request. "cancelled" with a reason removes the peer, refreshes the peer controller and
     * forwards a snapshot carrying the reason. "cancelled" with no reason stops the request. A
     * negative byte count means unknown and falls back to the previous snapshot.
     */
    public void onDownloadProgress(String requestID, long receivedBytes, long totalBytes, String status, String message, int statusCode) {
        PluginContext appContext = this.context;
        MetricsReporter playerReporter = appContext.getMetricsReporter();
        PeerManager peerService = appContext.getP2PNode().engine.getPeerManager();

        if (requestID.equals(this.requestId)) {
            if(!stopped){
                if (firstDataTime == null){
                    Logger.trace(LogTags.P2P,"In request  "+this.requestId+" Bytes received"+receivedBytes+"/"+totalBytes);
                    // A negative total falls back to the last known one; firstDataTime is stamped
                    // only once that total exceeds 2, the placeholder default in
                    // RequestProgression.
                    long effectiveTotalBytes = totalBytes > -1 ? totalBytes : this.progress.totalBytes;
                    if (effectiveTotalBytes > 2L){
                        firstDataTime = new Date();
                    }
                }
                this.reporting = true;
                if (!status.contains("cancelled")) {
                    RequestProgression requestProgression = new RequestProgression();
                    requestProgression.startTime = this.startTime;
                    requestProgression.endTime = new Date();

                    // A count of -1 keeps the previous snapshot's value; with no snapshot, the
                    // placeholder 1 is used, which the later checks treat as no data yet.
                    if (receivedBytes > -1) {
                        requestProgression.bytesReceived = receivedBytes;
                    } else if (this.progress != null) {
                        requestProgression.bytesReceived = this.progress.bytesReceived;
                    } else {
                        requestProgression.bytesReceived = 1;
                    }

                    // --- Total bytes ---
                    if (totalBytes > -1) {
                        requestProgression.totalBytes = totalBytes;
                    } else if (this.progress != null) {
                        requestProgression.totalBytes = this.progress.totalBytes;
                    } else {
                        requestProgression.totalBytes = 2;
                    }
                    requestProgression.statusCode = statusCode;
                    this.progress = requestProgression;
                    // The first time more than one byte is reported, firstByteTime is stamped. The
                    // delay since startTime is then recorded globally, and once more in the first
                    // matching peer bucket: index 1, then weight 1, then depth 1, then capacity 1.
                    // A peer with index 2 and weight 1, for example, counts under weight.
                    if(this.progress.bytesReceived>1L && !ttfbRecorded){
                        ttfbRecorded = true;
                        this.progress.firstByteTime = new Date();
                        // add 1st time to first byte to global stats
                        playerReporter.recordFirstByteTime(this.progress.firstByteDelayMillis(),segmentRequest.getUrl());
                        //add depending of peer's rank
                        try{
                            RankedPeer peer= peerService.getPeer(this.peerId);
                            if(peer.getIndex()==1){
                                playerReporter.recordIndexFirstByteTime(this.progress.firstByteDelayMillis(),segmentRequest.getUrl());
                            }
                            else if(peer.getWeight()==1){
                                playerReporter.recordWeightFirstByteTime(this.progress.firstByteDelayMillis(),segmentRequest.getUrl());
                            }
                            else if(peer.getDepth()==1){
                                playerReporter.recordDepthFirstByteTime(this.progress.firstByteDelayMillis(),segmentRequest.getUrl());
                            }
                            else if(peer.getCapacity()==1){
                                playerReporter.recordCapacityFirstByteTime(this.progress.firstByteDelayMillis(),segmentRequest.getUrl());
                            }
                        }
                        catch(Exception e){
                            Logger.trace("P2PLoader","Error while getting ttfb");
                        }
                    }

                    if (this.progress.bytesReceived > 1 ){
                        this.context.getMetricsReporter().setDataReceived(true);
                    }
                    // Copied to a local so that the null check and the call use the same
                    // reference.
                    MediaDownloader handler = this.resultHandler;
                    boolean accepted = (handler != null ? handler.updateProgress(segmentRequest.getId(), requestProgression) : false);
                    // A missing handler, or false from updateProgress, stops the request, so load
                    // returns null.
                    if (!accepted){
                        Logger.debug(LogTags.P2P,"False reportResult while downloading in P2P rejecting request");
                        this.stopRequest();
                    }
                }
                else if(status.contains("cancelled") && !message.isEmpty()){
                    Logger.debug(LogTags.P2P,"Cancelling P2P request " + requestID + " for a reason : " + message);
                    //revoke peer abo when cancelling request
                    try {
                        PluginContext pluginContext = this.context;
                        // Removes the serving peer from the registry and refreshes the peer
                        // controller; failures are only logged, so the handler is still informed
                        // below.
                        pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(this.segmentRequest.getPeerId());
                        pluginContext.getP2PNode().engine.getPeerController().refresh();
                    }
                    catch(Exception e){
                        String tag = LogTags.P2P;
                        StackTraceLogger.logStackTraceError(e, new StringBuilder("Error revoking abonnement after cancelling request Trace: "),tag);
                    }

                    RequestProgression requestProgression = new RequestProgression();
                    requestProgression.startTime = this.startTime;
                    requestProgression.endTime = new Date();

                    if (receivedBytes > -1) {
                        requestProgression.bytesReceived = receivedBytes;
                    } else if (this.progress != null) {
                        requestProgression.bytesReceived = this.progress.bytesReceived;
                    } else {
                        requestProgression.bytesReceived = 1;
                    }

                    // --- Total bytes ---
                    if (totalBytes > -1) {
                        requestProgression.totalBytes = totalBytes;
                    } else if (this.progress != null) {
                        requestProgression.totalBytes = this.progress.totalBytes;
                    } else {
                        requestProgression.totalBytes = 2;
                    }
                    this.progress = requestProgression;
                    if(this.progress.bytesReceived>1L && this.progress.firstByteTime==null)this.progress.firstByteTime = new Date();
                    if (this.progress.bytesReceived > 1 ){
                        this.context.getMetricsReporter().setDataReceived(true);
                    }
                    // The reason travels in the snapshot's requestId field, where the handler can
                    // read it through getRequestId.
                    requestProgression.setRequestId(message);
                    MediaDownloader handler = this.resultHandler;
                    if (handler != null) {
                        handler.updateProgress(this.segmentRequest.getId(), requestProgression);
                    }
                }
                else {
                    // A cancellation with an empty reason stops the request outright.
                    Logger.debug(LogTags.P2P,"Request " + requestID + " cancelled in onDownloadProgress");
                    this.stopRequest();
                }
            }
        }
        this.reporting = false;
    }



    /**
     * Accepts the whole buffer, for the current request only. Audio and video segments must first
     * pass the ISO-BMFF structure check. When validateData is on, the verify data service must
     * also accept the bytes. Any failure is reported as a cancellation with reason "invalid";
     * otherwise completeRequest builds the result.
     */
    public void onDownloadComplete(String requestID, byte[] buffer,Date downloadStartTime, int statusCode) {
        if (!this.requestId.equals(requestID)) {
            // Not the current request
            return;
        }
        // Only audio and video segments get the structural check; any other media type goes
        // straight to the settings check below.
        if (this.segmentRequest != null
                && (this.segmentRequest.getMediaType().equals("audio") || this.segmentRequest.getMediaType().equals("video"))
                && !IsoBmffSegmentValidator.isValidSegment(buffer, this.segmentRequest.getMediaType(), "peer")
        ) {
            Logger.debug("DL", "P2P segment structural validation FAILED for " + this.segmentRequest.getMediaType() + " segment " + BigDecimal.valueOf(this.segmentRequest.getIndex()).toPlainString() + " from peer " + this.segmentRequest.getPeerId() + " \u2013 rejecting and falling back to HTTP");
            // Invalid segment detected, report failure and fall back to HTTP
            this.onDownloadProgress(this.requestId, -1, -1, "cancelled", "invalid", -1);
            return;
        }
        GeneralSettings config = this.context.getGeneralSettings();
        if (config.getValidateData()) {
            if (this.context.getVerifyDataService().verify(this.loadRequest, buffer, buffer.length)) {
                Logger.debug("DL", "Data validated");
                this.completeRequest(buffer,downloadStartTime);
            } else {
                Logger.debug("DL", "Data not validated");
                this.onDownloadProgress(this.requestId, -1, -1, "cancelled", "invalid", -1);
            }
        } else{
            this.completeRequest(buffer,downloadStartTime);
        }
    }

    /**
     * Writes pieces to media storage and the load request strictly in offset order; synchronized
     * so that nextOffset and pendingChunks change one piece at a time. For example, with
     * nextOffset 0, a 50-byte piece at 100 is buffered; a 100-byte piece at 0 is then written,
     * nextOffset becomes 100, and the flush writes the buffered piece, which moves nextOffset to
     * 150.
     */
    public synchronized void onPieceReceived(String requestID, byte[] chunk, long startOffset, long end) {
        if (!requestID.equals(this.requestId)) {
            return;
        }
        // A piece that is not at nextOffset is kept only if isBufferable accepts it and the loader
        // is not cancelled; otherwise it is dropped.
        if (startOffset != nextOffset || cancelled.get()) {
            if (!cancelled.get() && isBufferable(startOffset, chunk, end)) {
                pendingChunks.put(startOffset, chunk);
            }
            return;
        }
        // Process current chunk
        MediaStorage storage = context.getP2PNode().engine.getMediaStorage();
        GeneralSettings settings = context.getGeneralSettings();
        // Chunk bounds are inclusive: a 100-byte piece at offset 0 spans 0 to 99.
        Chunk newChunk = new Chunk(startOffset, startOffset + chunk.length - 1, chunk.length);
        storage.postPartialData(ExceptionUtils.toMediaType(this.segmentRequest.getMediaType()), settings.getVideoId(), this.loadRequest.getIndex(), this.loadRequest.getQuality(), newChunk, end, this.loadRequest.getStorageUrl(), chunk);
        this.loadRequest.writeIfActive(chunk, this.nextOffset, chunk.length);
        this.nextOffset += chunk.length;
        // Flush buffered chunks that now continue the stream
        while (pendingChunks.containsKey(this.nextOffset) && !cancelled.get()) {
            byte[] nextChunk = pendingChunks.get(this.nextOffset);
            if (nextChunk == null) continue;
            Chunk chunkToStore = new Chunk(this.nextOffset, this.nextOffset + nextChunk.length - 1, nextChunk.length);
            storage.postPartialData(ExceptionUtils.toMediaType(this.segmentRequest.getMediaType()), settings.getVideoId(), this.loadRequest.getIndex(), this.loadRequest.getQuality(), chunkToStore, end, this.loadRequest.getStorageUrl(), nextChunk);
            this.loadRequest.writeIfActive(nextChunk, this.nextOffset, nextChunk.length);
            // The entry is removed before nextOffset advances, because the key must still equal
            // the old offset.
            pendingChunks.remove(this.nextOffset);
            this.nextOffset += nextChunk.length;
            nextChunk = null;
        }
    }

    // A chunk is kept for later only if it lies ahead of the stream and inside the requested bytes.
    private boolean isBufferable(long startOffset, byte[] chunk, long end) {
        // Refuses a null piece, and any piece starting before nextOffset, which would overlap
        // bytes already written.
        if (chunk == null || startOffset < this.nextOffset) {
            return false;
        }
        long chunkEnd = startOffset + chunk.length - 1;
        // The end given with the piece limits it only when positive; because the end is inclusive,
        // 50 bytes at 950 end at 999, which is accepted for end 999 and refused for 998.
        if (end > 0 && chunkEnd > end) {
            return false;
        }
        // The piece must also lie within the requested range, when one was set.
        if (this.segmentRequest != null && this.segmentRequest.getRange() != null
                && chunkEnd > this.segmentRequest.getRange().getEnd()) {
            return false;
        }
        return true;
    }
}
