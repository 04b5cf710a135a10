/*
 * Decides, for one media segment request, whether to fetch it from a connected peer or from the
 * origin server, and completes a future with the resulting request list. startDecision runs
 * processDecision once on the calling thread. processDecision derives the buffer depth in segments
 * from the buffer service and the manifest's recent segment durations, writes store entries and
 * metrics, and then takes one of three routes: the server, a peer from the selection service, or a
 * rerun of itself on a one-thread scheduler. finishWithMediaRequest builds the final peer or
 * server MediaRequest after checking the last failure recorded for the media type against the
 * chosen peer. Instance fields carry the buffer figures, the forceHttp flag and the result list
 * between these methods, while counters and segment markers live in the plugin's key-value store.
 */
package app.decision;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.PeerSelection;
import adaptive.engine.ServerEntry;
import common.ExceptionUtils;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import java9.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

import media.storage.PeerInfosStorage;

import app.analytics.MetricsReporter;
import app.dash.DecisionBase;
import app.dash.PlaybackStats;
import app.p2p2.P2PNode;
import store.KeyValueStore;
import dash.DashManifest;
import hls.HlsManifest;
import settings.GeneralSettings;
import settings.VariableSettings;

import com.draribex.plugin.core.ExceptionMessages;

public class DraribexDecision extends BaseDecision {

    /**
     * Overwritten on each run by p2pBufferFactor, then set to 0.9 for short segments.
     */
    double bufferThreshold = 0.5;
    /**
     * Set to true by several checks in processDecision and finishWithMediaRequest; while true,
     * finishWithMediaRequest builds a server request even when a peer was found.
     */
    boolean forceHttp = false;
    /**
     * Refreshed from the buffer service at the start of each run; it feeds bufferSegments, the
     * retry test and delay, and the value passed to the peer query.
     */
    Double currentBuffer = 5.0 ;
    /**
     * Buffer depth counted in segments, computed in processDecision and compared with
     * bufferThreshold there and again in finishWithMediaRequest.
     */
    double bufferSegments = 1.0;
    /**
     * Result list handed to the future on completion; finishWithMediaRequest and the server
     * shortcuts append to it, and the exception handlers clear it first.
     */
    ArrayList<MediaRequest> mediaRequests = new ArrayList<>();
    /**
     * Upper bound on the retry delay given to the scheduler.
     */
    double maxScheduleDelay = 1000.0;
    /**
     * Share of one segment duration that the buffer must exceed before a retry is scheduled
     * instead of going to the server; the same amount is subtracted from the buffer to get the
     * delay.
     */
    double scheduleCoef = 0.9;
    /**
     * Delayed reruns of processDecision execute on this scheduler's single thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Turns a peer selection into the final MediaRequest and appends it to mediaRequests. Before
     * that it records markers in the store, compares the chosen peer with the last failure stored
     * for this media type, and emits at most one HTTP reason event. processDecision calls it on
     * each audio or video path that completes the future without error, passing either the
     * service's PeerSelection or an empty one.
     */
    private void finishWithMediaRequest(InputRequest request, PluginContext pluginContext, PeerSelection peerSelection) {
        GeneralSettings generalSettings = pluginContext.getGeneralSettings();
        KeyValueStore store = pluginContext.getStore();
        MetricsReporter metricsReporter = pluginContext.getMetricsReporter();

        // Keys are suffixed with the media type, so audio and video keep separate markers;
        // segmentNumber1 is written earlier, before peer selection.
        store.put("segmentNumber2" + request.getMediaType(), request.getIndex());
        store.put("lastSelectedPeer" + request.getMediaType(), peerSelection.getType());
        String.valueOf(request.getOriginUrl());
        // The stored value is cast to ServerEntry; a value of another type throws, and
        // processDecision's generic handler then answers with a server request.
        ServerEntry serverEntry = (ServerEntry) store.get("lastFailed" + request.getMediaType());
        // Video: when the last failure came from the selected peer, each matching label rule
        // evicts that peer from the registry and refreshes the peer controller; the request itself
        // still follows the decision below.
        if(serverEntry != null && serverEntry.getAddress().equals(peerSelection.getPeerId()) && request.getMediaType().equals("video")) {

            if (serverEntry.getLabel().equals("quality") && serverEntry.getDelay() == request.getIndex()) {
                pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(serverEntry.getAddress());
                pluginContext.getP2PNode().engine.getPeerController().refresh();
            }
            if (serverEntry.getLabel().equals("after") && serverEntry.getDelay() == request.getIndex() && serverEntry.getPriority() == request.getQuality()) {
                pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(serverEntry.getAddress());
                pluginContext.getP2PNode().engine.getPeerController().refresh();
            }
            // Any after entry whose port exceeds the index also matches, e.g. port 120 against
            // index 118.
            if (serverEntry.getLabel().equals("after") && serverEntry.getPort() > request.getIndex()) {
                pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(serverEntry.getAddress());
                pluginContext.getP2PNode().engine.getPeerController().refresh();
            }
            if (serverEntry.getLabel().equals("before")) {
                pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(serverEntry.getAddress());
                pluginContext.getP2PNode().engine.getPeerController().refresh();
            }
            if (serverEntry.getLabel().equals("loop") && serverEntry.getDelay() == request.getIndex()) {
                pluginContext.getP2PNode().engine.getPeerRegistry().removePeer(serverEntry.getAddress());
                pluginContext.getP2PNode().engine.getPeerController().refresh();
            }
        } else if(serverEntry != null && serverEntry.getAddress().equals(peerSelection.getPeerId()) && request.getMediaType().equals("audio")){

            // Audio: matching rules set forceHttp instead of evicting. The quality rule accepts
            // failures up to five segments back, e.g. delay 96 against index 100 passes because 96
            // >= 95; loop entries match at any index.
            if (serverEntry.getLabel().equals("quality") && (double) serverEntry.getDelay() >= ((double) request.getIndex() - 5)) {
                forceHttp = true;
            }
            if (serverEntry.getLabel().equals("after") && serverEntry.getDelay() == request.getIndex() && serverEntry.getPriority() == request.getQuality()) {
                forceHttp = true;
            }
            if (serverEntry.getLabel().equals("after") && serverEntry.getPort() > request.getIndex()) {
                forceHttp = true;
            }
            if (serverEntry.getLabel().equals("before")) {
                forceHttp = true;
            }
            if (serverEntry.getLabel().equals("loop")) {
                forceHttp = true;
            }
        }

        // At most one reason event fires, checked in this order; e.g. 0.5 segments buffered
        // against a 0.9 threshold with a null peer id sends only http_nob_nop.
        if (bufferSegments <= bufferThreshold && peerSelection.getPeerId() == null) {
            metricsReporter.addEvent("http_nob_nop");
        } else if(bufferSegments <= bufferThreshold) {
            metricsReporter.addEvent("http_nobuffer");
        } else if(peerSelection.getPeerId() == null) {
            metricsReporter.addEvent("http_nopeer");
        }

        Logger.debug(LogTags.DECISION, "Peer Selected : " + peerSelection.getPeerId() + ", Segment in buffer : " + bufferSegments + ", force HTTP : " + forceHttp);
        MediaRequest decision;
        // A peer request needs a non-empty peer id and forceHttp false; a null or empty id goes to
        // the server.
        if(!TextUtils.isEmpty(peerSelection.getPeerId()) && !forceHttp) {
            decision = new MediaRequest(request.getMediaType(), "peer", request.getIndex(), request.getQuality(), request.getOriginUrl().toString(), peerSelection.getPeerId(), request.getResponseType());
            Logger.debug(LogTags.DECISION, "P2P Selected during end decision process for" + request.getMediaType() + ", " + request.getIndex() + " " + new Date());
        } else {
            // The server request passes the origin URL in both URL positions and keeps the byte
            // range, which the peer request does not carry.
            decision = new MediaRequest(request.getMediaType(), "server", request.getIndex(), request.getQuality(), request.getOriginUrl().toString(), request.getOriginUrl().toString(), request.getResponseType(), request.getByteRange());
            Logger.debug(LogTags.DECISION, "HTTP Selected during end decision process for" + request.getMediaType() + ", " + request.getIndex() + " " + new Date());
            // This mode only adds a log line.
            if(generalSettings.getLowLatency() && generalSettings.getLowLatencyMode().equals("push_infos")) {
                Logger.debug(LogTags.DECISION, "Low latency and push_infos mode");
            }
        }
        mediaRequests.add(decision);
    }



    /**
     * Runs one attempt of the decision and either completes the future or schedules itself again
     * through runnableRef. It refreshes buffer values, estimates segment duration, writes quality
     * and counter entries to the store and sends metrics. It then routes to the server, to a peer
     * chosen by the selection service, or to a retry while the P2P node has no usable version.
     * Interruption fails the future; any other Exception replaces the result with a single server
     * request.
     */
    private void processDecision(PluginContext pluginContext, InputRequest request, CompletableFuture<ArrayList<MediaRequest>> completableFuture, AtomicReference<Runnable> runnableRef) {
        try {
            double segmentDuration;
            DecisionBase manifest = pluginContext.getManifestHolder().getManifest();
            P2PNode p2p = pluginContext.getP2PNode();
            PeerInfosStorage peerInfosStorage = p2p.engine.getPeerInfosStorage();
            GeneralSettings generalSettings = pluginContext.getGeneralSettings();
            KeyValueStore store = pluginContext.getStore();
            MetricsReporter metricsReporter = pluginContext.getMetricsReporter();
            VariableSettings variableSettings = pluginContext.getVariableSettings();
            // Both values are reread on every run, so a rescheduled attempt sees the current
            // buffer and threshold.
            currentBuffer = pluginContext.getBufferService().getCurrentBuffer();
            bufferThreshold = variableSettings.p2pBufferFactor;
            Logger.debug(LogTags.DECISION, "Buffer registered for " + request.getMediaType() + " segment " + request.getIndex() + " : " + currentBuffer);

            // Retrieve segment duration
            try {
                // A manifest labeled mpd is read as DASH by period, adaptation and quality; any
                // other label is read as HLS by quality and media type. A cast or lookup failure
                // lands in the catch below.
                ArrayList<PlaybackStats> playbackStatsList = pluginContext.getManifestHolder().getManifest().getLabel().equals("mpd") ? ((DashManifest) manifest).getSegments(request.getPeriod(), request.getAdaptation(), request.getQuality()) : ((HlsManifest) manifest).getSegments(request.getQuality(), request.getMediaType());
                int nbSegmentsForComputation = 10;
                int index = playbackStatsList.size() - 1;
                int sumDuration = 0;
                int nbSegments = 0;
                // Walks backwards over at most the last ten entries; with 25 entries it reads
                // indexes 24 down to 15.
                while (index >= Math.max(playbackStatsList.size() - nbSegmentsForComputation, 0)) {
                    nbSegments += 1;
                    sumDuration += playbackStatsList.get(index).getDurationSeconds();
                    index -= 1;
                }
                // The average is capped by the request duration. For example, durations summing to 50
                // over 10 entries give 5.0, which becomes 4.0 if the request lasts 4.
                segmentDuration = Math.min((float) sumDuration * 1.0f / nbSegments, (float) request.getDuration());
                // If segment available, average on last ten segments
                // If no segment available, use current Segment
            } catch (Exception exception) {
                // Any exception while reading the manifest falls back to the request's own
                // duration.
                segmentDuration = request.getDuration();
            }
            Logger.debug(LogTags.DECISION, "Segment duration compute for " + request.getMediaType() + " segment " + request.getIndex() + " : " + segmentDuration);

            // E.g. 6.0 buffered with 2.0 per segment gives 3.0 segments.
            bufferSegments = currentBuffer / segmentDuration;
            if (segmentDuration <= 4.0) {
                bufferThreshold = 0.9;
            }
            // Only audio and video segments may be fetched from peers
            if(!(request.getMediaType().equals("audio") || request.getMediaType().equals("video"))) {
                // Other media types go straight to the server without store writes, peer checks or
                // metrics, and the future completes at once.
                MediaRequest serverDecision = new MediaRequest(request.getMediaType(), "server", request.getIndex(), request.getQuality(), request.getOriginUrl().toString(), request.getOriginUrl().toString(), request.getResponseType(), request.getByteRange());
                mediaRequests.add(serverDecision);
                completableFuture.complete(mediaRequests);
                return;
            }

            Logger.debug(LogTags.DECISION, "Init variables for " + request.getMediaType() + " segment " + request.getIndex());

            request.getQuality();

            if (request.getMediaType().equals("video")) {
                // Quality is stored per media type; the bitrate lookup is skipped in debug mode.
                pluginContext.getStore().put("videoQuality", request.getQuality());
                if(!generalSettings.getDebugMode()){
                    pluginContext.getStore().put("videoBitrate", pluginContext.getManifestHolder().getManifest().bitrateOf(request.getPeriod(), request.getAdaptation(), request.getQuality(), request.getMediaType()));
                }
            } else if (request.getMediaType().equals("audio")) {
                pluginContext.getStore().put("audioQuality", request.getQuality());
            }

            boolean allowed = true;
            try {
                // allowed starts true, so a JSONException while building the payload leaves the
                // request eligible for P2P.
                allowed = generalSettings.isAllowed(new JSONObject().put("url", request.getOriginUrl()).put("segment", request.getIndex()));
            } catch (JSONException jsonException) {
            }
            if(!allowed) {forceHttp = true;}
            Logger.debug(LogTags.DECISION, "Starting P2P Selection for " + request.getMediaType() + " segment " + request.getIndex() );
            pluginContext.getStore().put("segmentNumber1" + request.getMediaType(), request.getIndex());
            try {
                // With no connected peers the request is forced to HTTP and reported as S1N;
                // otherwise S1O carries the peer count.
                int nodesAvailable = pluginContext.getP2PNode().engine.getPeerManager().getConnectedPeers().size();
                if (nodesAvailable == 0) {
                    forceHttp = true;
                    metricsReporter.addEvent("S1N");
                    // No node available: the decision is counted without the S2 metrics
                    try {
                        if (bufferSegments < bufferThreshold) {
                            // maxS2N and maxS2O are running counters kept in the store across
                            // requests; a missing key counts as 0.
                            store.put("maxS2N", (store.get("maxS2N") != null ? ((Integer) store.get("maxS2N")) : 0) + 1);
                        } else {
                            store.put("maxS2O", (store.get("maxS2O") != null ? ((Integer) store.get("maxS2O")) : 0) + 1);
                        }
                        int httpCount = store.get("maxS2N") != null ? ((Integer) store.get("maxS2N")) : 0;
                        int total = (store.get("maxS2O") != null ? ((Integer) store.get("maxS2O")) : 0) + httpCount;
                        // The reported value is the rounded percentage of low-buffer decisions,
                        // e.g. counts 1 and 3 give round(100 / 4) = 25; it is 0 when both counters
                        // are 0.
                        metricsReporter.reportHttpRatio(total > 0 ? Math.round(httpCount * 100.0f / total) : 0, request.getOriginUrl().toString());
                    } catch (Throwable e) {
                    }
                } else {
                    metricsReporter.addEvent("S1O");
                    metricsReporter.addData("S1O_data", nodesAvailable);
                    // Buffer metrics failures do not affect the decision
                    try {
                        // Too few buffered segments force HTTP; the S2N or S2O data value is
                        // bufferSegments truncated to int, e.g. 2.7 reports 2.
                        if (bufferSegments < bufferThreshold) {
                            forceHttp = true;
                            metricsReporter.addEvent("S2N");
                            try {
                                metricsReporter.addData("S2N_data", (int) bufferSegments);
                                store.put("maxS2N", (store.get("maxS2N") != null ? ((Integer) store.get("maxS2N")) : 0) + 1);
                            } catch (Exception e) {
                                Logger.error(LogTags.DECISION, e.getMessage());
                            }
                        } else {
                            metricsReporter.addEvent("S2O");
                            try {
                                metricsReporter.addData("S2O_data", (int) bufferSegments);
                                store.put("maxS2O", (store.get("maxS2O") != null ? ((Integer) store.get("maxS2O")) : 0) + 1);
                            } catch (Exception e) {
                                Logger.error(LogTags.DECISION, e.getMessage());
                            }
                        }
                        int httpCount = store.get("maxS2N") != null ? ((Integer) store.get("maxS2N")) : 0;
                        int total = (store.get("maxS2O") != null ? ((Integer) store.get("maxS2O")) : 0) + httpCount;
                        metricsReporter.reportHttpRatio(total > 0 ? Math.round(httpCount * 100.0f / total) : 0, request.getOriginUrl().toString());
                    } catch (Exception e) {

                    }
                }

                // Update seeder status
                try {
                    // status keeps the previous flag so that a change can be logged below; any
                    // exception in this block is ignored.
                    boolean status = variableSettings.isSeeder;
                    // Hysteresis: the flag turns on at highSeederBuffer or more and off at lowSeederBuffer or
                    // less. Between the two it keeps its value.
                    if (bufferSegments >= variableSettings.highSeederBuffer) {
                        variableSettings.isSeeder = true;
                    } else if (bufferSegments <= variableSettings.lowSeederBuffer) {
                        variableSettings.isSeeder = false;
                    }
                    if(status != variableSettings.isSeeder){
                        Logger.info(LogTags.DECISION, "Is Seeder ?" + variableSettings.isSeeder);
                    }
                } catch (Exception e) {

                }

                // An aborted request is also sent to the server.
                if(request.aborted) {
                    forceHttp = true;
                }

                // Audio goes to the server unless audioActivated is set.
                if (forceHttp || (request.getMediaType().equals("audio") && !variableSettings.audioActivated)) {
                    metricsReporter.addEvent("http");
                    // An empty selection makes finishWithMediaRequest build a server request, but
                    // it still runs the last-failure and reason-event checks.
                    finishWithMediaRequest(request, pluginContext, new PeerSelection(false, "", "", ""));
                    completableFuture.complete(mediaRequests);
                    return;
                }

                // Starting P2P Selection
                if (!pluginContext.getP2PNode().getVersion().equals("") && !pluginContext.getP2PNode().getVersion().equals("waiting...") && !forceHttp) {
                    Logger.debug(LogTags.DECISION, "Starting getPeersToAsk for " + request.getMediaType() + " segment " + request.getIndex() );
                    try {
                        // NSbef and NSaft record whether a subscription for this segment already
                        // exists before and after the peer query.
                        if (pluginContext.getP2PNode().engine.getSendVideoData().hasSubscription(request.getMediaType(), request.getIndex())) {
                            metricsReporter.addEvent("NSbef");
                        }
                    }  catch (Exception e) {

                    }

                    // Blocks on the selection future; an interrupt here reaches the
                    // InterruptedException handler. The last argument is the smaller of segment
                    // duration and buffer, divided by 4, times 1000, capped at 1000 and rounded:
                    // 4.0 and 2.0 give 500, while 8.0 and 6.0 give 1500, capped to 1000.
                    PeerSelection peerSelection = (PeerSelection) pluginContext.getP2PNode().engine.getPeerSelectionService().askPeerForSegment(generalSettings.getVideoId(), request.getMediaType(), request.getIndex(), request.getQuality(), Math.round(Math.min(1000.0, Math.min(segmentDuration, currentBuffer)/4.0*1000.0))).get();
                    Logger.debug(LogTags.DECISION, "Ending getPeersToAsk for " + request.getMediaType() + " segment " + request.getIndex() );
                    try {
                        if (pluginContext.getP2PNode().engine.getSendVideoData().hasSubscription(request.getMediaType(), request.getIndex())) {
                            metricsReporter.addEvent("NSaft");
                        }
                    } catch (Exception e) {

                    }

                    if (peerSelection.isFound()) {
                        store.put("peerAttributions", peerSelection.getPeerId());
                        peerSelection.getPeerId();
                        // A broadcast selection marks the input request complete.
                        if (peerSelection.getType().equals("broadcast")) {
                            request.setComplete(true);
                        }
                    } else {
                        // Not found: the attribution is cleared and keepAlive asks the service to
                        // keep peers available. The event shows whether any peers were connected,
                        // and any reasons add a second event with them appended to http_nopeerres.
                        store.put("peerAttributions", "");
                        metricsReporter.addEvent("http");
                        int numberOfPeerConnected = 0;
                        try {
                            numberOfPeerConnected = pluginContext.getP2PNode().engine.getPeerManager().getConnectedPeers().size();
                            if(variableSettings.keepAlive) {
                                pluginContext.getP2PNode().engine.getPeerSelectionService().ensurePeersAvailable();
                            }
                        } catch (Exception e) {
                            Logger.error(LogTags.DECISION, "Error estimating number of numberOfPeerConnected : " + e.getMessage() + " Trace: " + Log.getStackTraceString(e));
                        }
                        if (numberOfPeerConnected <= 0) {
                            metricsReporter.addEvent("http_nopeerco");
                        } else {
                            String reason = !peerSelection.getReasons().isEmpty() ? "http_nopeerres"+peerSelection.getReasons() : "http_nopeerres";
                            metricsReporter.addEvent("http_nopeerres");
                            if (!peerSelection.getReasons().isEmpty()) {
                                metricsReporter.addEvent(reason);
                            }
                        }
                    }
                    Logger.debug(LogTags.DECISION, "Begin the end decision process for " + request.getMediaType() + " segment " + request.getIndex());
                    // The selection is passed on as is; finishWithMediaRequest falls back to the
                    // server when its peer id is null or empty.
                    finishWithMediaRequest(request, pluginContext, peerSelection);
                    Logger.debug(LogTags.DECISION, "Ending the  end decision process for " + request.getMediaType() + " segment " + request.getIndex());
                    completableFuture.complete(mediaRequests);
                    return;
                }

                // Without a usable version the server is used, unless the plugin is ready, not
                // relayed, the request is video and the buffer exceeds 0.9 segment durations. E.g.
                // 3.0 buffered with 4.0 per segment fails 3.0 > 3.6 and goes to the server.
                if (!generalSettings.getReady() || peerInfosStorage.isRelayed() || !(currentBuffer > scheduleCoef*segmentDuration) || !request.getMediaType().equals("video")) {
                    Logger.debug(LogTags.DECISION, "No group for " + request.getMediaType() + " segment " + request.getIndex() );
                    metricsReporter.addEvent("http");
                    if (peerInfosStorage.isRelayed()) {
                        metricsReporter.addEvent("http_nogroup");
                    } else {
                        metricsReporter.addEvent("http_nogroup_init");
                    }
                    PeerSelection peerSelection = new PeerSelection(false, "", "", "");
                    finishWithMediaRequest(request, pluginContext, peerSelection);
                    completableFuture.complete(mediaRequests);
                    return;
                }

                // P2P not ready yet: retry the decision later
                try {
                    // The delay is the buffer margin over 0.9 segment durations, capped at
                    // maxScheduleDelay and truncated to whole milliseconds: 5.0 and 4.0 give 1.4,
                    // scheduled as 1 ms. The same runnable reruns this method with the same
                    // future, which stays pending until a later run completes it.
                    double delay = Math.min(maxScheduleDelay, currentBuffer - scheduleCoef * segmentDuration);
                    scheduler.schedule(runnableRef.get(), (long)delay, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    Logger.error(LogTags.DECISION, "Error scheduling processDecision: " + e.getMessage());
                    // If the retry cannot be scheduled, the future fails instead of staying
                    // pending.
                    completableFuture.completeExceptionally(e);
                }
            } catch (InterruptedException e) {
                // Restores the thread's interrupt flag, then fails the future with an emptied
                // result list.
                Thread.currentThread().interrupt();
                Logger.info(LogTags.DECISION, "Interrupted while taking Draribex decision : " + e.getMessage() + ": " + ExceptionUtils.getStackTrace(e));
                mediaRequests.clear();
                completableFuture.completeExceptionally(e);
            } catch (Exception e) {
                Logger.error(LogTags.DECISION, "Error taking Draribex decision : " + e + ": " + ExceptionUtils.getStackTrace(e));
                metricsReporter.addEvent("http");
                metricsReporter.addEvent("http_error_decision_android");
                // The list is cleared first so the fallback server request is its only entry.
                mediaRequests.clear();
                MediaRequest serverDecision = new MediaRequest(request.getMediaType(), "server", request.getIndex(), request.getQuality(), request.getOriginUrl().toString(), request.getOriginUrl().toString(), request.getResponseType(), request.getByteRange());
                mediaRequests.add(serverDecision);
                completableFuture.complete(mediaRequests);
            }
        } catch (Throwable e) {
            // Errors outside the inner handlers are logged and fail the future.
            Logger.info(LogTags.DECISION, "Error in processDecision: " + e.getMessage() + ": " + ExceptionUtils.getStackTrace(e));
            completableFuture.completeExceptionally(e);
        }
    }

    /**
     * Creates the future, then runs the first attempt synchronously on the caller's thread, so the
     * returned future may already be complete; only retries run on the scheduler. An exception
     * thrown before the return yields an already failed future.
     */
    @Override
    public CompletableFuture<ArrayList<MediaRequest>> startDecision(InputRequest request, PluginContext pluginContext) {

        try {

            CompletableFuture<ArrayList<MediaRequest>> completableFuture = new CompletableFuture<ArrayList<MediaRequest>>();

            Logger.info(LogTags.DECISION, "Beginning DRARIBEX start decision for " + request.getMediaType() + " segment " + request.getIndex() );

            AtomicReference<Runnable> runnableRef = new AtomicReference<>();
            // The lambda reads its own reference so processDecision can reschedule the same work;
            // the reference must be set before the first run.
            runnableRef.set(() -> processDecision(pluginContext, request, completableFuture, runnableRef));
            runnableRef.get().run();

            Logger.debug(LogTags.DECISION, "Ending start DRARIBEX decision for " + request.getMediaType() + " segment " + request.getIndex() );

            return completableFuture;
        } catch (Exception e) {
            Logger.info(LogTags.DECISION, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in startDecision: "), ": ").append(ExceptionUtils.getStackTrace(e)).toString());
            CompletableFuture<ArrayList<MediaRequest>> completableFuture = new CompletableFuture<ArrayList<MediaRequest>>();
            completableFuture.completeExceptionally(e);
            return completableFuture;
        }
    }
}
