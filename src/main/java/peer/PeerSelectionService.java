/*
 * Finds a peer to fetch a media segment from. askPeerForSegment queues findPeersToAsk on a
 * four-thread pool, and findPeersToAsk chooses between stopping at once in some low-latency modes,
 * returning the first subscribed peer, or broadcasting a fileAvailability request through
 * requestBroadcast and sendBroadcastRequest. Broadcast answers go through onBroadcastAnswer to
 * handleBroadcastAnswer, which tracks who has answered in the shared broadcasts map, updates peer
 * stats and scores, and completes a string future with the answering line or an empty string. The
 * broadcast entry is cleared whenever that future finishes, and endBroadcast turns the outcome,
 * including a timeout, into a PeerSelection. release stops the pool and drops all state, after
 * which askPeerForSegment answers immediately.
 */
package peer;

import adaptive.engine.PeerSelection;

import android.util.Log;

import app.analytics.MetricsReporter;

import app.messaging.WebRtcMessenger;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.ExceptionMessages;

import store.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import java9.util.concurrent.CompletableFuture;

import media.storage.PeerManager;
import media.storage.RankedPeer;

import transfer.MessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

import settings.GeneralSettings;
import settings.VariableSettings;

import core.AppContext;
import common.LogTags;
import common.Logger;

public class PeerSelectionService
{
    /**
     * Runs both findPeersToAsk and sendBroadcastRequest tasks, so a findPeersToAsk task submits
     * its broadcast to the same four threads; once release shuts the pool down, submit rejects new
     * tasks.
     */
    ExecutorService executor = Executors.newFixedThreadPool( 4 );
    /**
     * Supplies the score service, peer manager, messenger, peer registry and plugin settings to
     * every method; release sets it to null.
     */
    AppContext services;
    int attempts;
    /**
     * Maps a broadcast UUID to the peers that were sent that request, keyed by the peer id of each
     * sent MessageResponse. Entries leave when every peer has answered, when the broadcast's
     * future completes, or through removePeer. Accesses in this class run under the instance
     * monitor, through synchronized methods or synchronized(this) blocks.
     */
    HashMap<String, HashMap<String, PendingPeer>> broadcasts;
    /**
     * Read only by askPeerForSegment, which returns a completed "service_released" selection once
     * this is true.
     */
    private boolean released = false;
    /**
     * services.initialize() runs before any task can be submitted.
     */
    public PeerSelectionService( AppContext services )
    {
        this.services = services;
        services.initialize();
        this.attempts = 0;
        this.broadcasts = new HashMap<>();
    }

    /**
     * Runs on a pool thread. It registers an empty pending map under a fresh UUID, sends the
     * request to all peers with a callback, and records each peer that was actually sent the
     * request as unanswered. If no peer was sent it, the future completes with an empty string.
     * Any exception also completes the future with an empty string, so the caller sees "no peer"
     * rather than waiting out the timeout.
     */
    private void sendBroadcastRequest(String videoId, String mediaType, double segmentNumber, int quality, CompletableFuture<String> futureString, boolean wait_for_all_answers )
    {
        try {
            Thread.currentThread().setName( "Broadcasting" );
            ScoreService sc = this.services.getScoreService();
            PeerManager activeConnections = this.services.getPeerManager();
            WebRtcMessenger webRTCPlugin = this.services.getMessenger();
            String broadcastID = UUID.randomUUID().toString();
            // The entry is created before sending; the null checks below cover it having been
            // removed in the meantime by an answer, removePeer or clearBroadcast.
            synchronized( this )
            {
                this.broadcasts.put( broadcastID, new HashMap<>() );
            }
            HashMap<String, Object> messageWaiting = new HashMap<>();
            messageWaiting.put( "type", "fileAvailability" );
            messageWaiting.put( "videoID", videoId );
            messageWaiting.put( "mediaType", mediaType );
            messageWaiting.put( "segmentNumber", segmentNumber );
            messageWaiting.put( "quality", quality );
            // Only video requests in low-latency mode carry a latency. It is the player's current
            // latency plus variables.latencyMalusMs.
            if( this.services.getPlugin().getGeneralSettings().getLowLatency() && mediaType.equals( "video" ) )
            {
                messageWaiting.put( "latency", this.services.getPlugin().getBufferService().getCurrentLatency() + this.services.getPlugin().getVariableSettings().latencyMalusMs );
            }

            // this is passed twice, matching the svc and outer parameters of onBroadcastAnswer,
            // together with everything needed to judge an answer.
            BroadcastCallback callBack = new BroadcastCallback( this, this, broadcastID, activeConnections, futureString, segmentNumber, quality, mediaType, sc, wait_for_all_answers );
            ArrayList<MessageResponse> results = webRTCPlugin.sendToAllPeers( new JSONObject( messageWaiting ), callBack );
            Logger.debug( "Broadcast", "Broadcast sent" );
            // Check if sent and add it to pending answers list
            synchronized( this )
            {
                // Null results and results that were not sent are skipped, so only peers that
                // really received the request are awaited.
                for( int i=0; i< results.size(); i++ )
                {
                    if( results.get( i ) != null && results.get( i ).isSent() )
                    {
                        if( this.broadcasts.get( broadcastID ) != null )
                        {
                            this.broadcasts.get( broadcastID ).put( results.get( i ).getPeerId(), new PendingPeer( false, results.get( i ) ) );
                        }
                    }
                }
                // Only the list is emptied; each PendingPeer still holds its MessageResponse.
                results.clear();
                // Example: three peers connected but none sent, so the map stays empty, the future
                // completes with "" at once, and endBroadcast reports no_peer.
                if( this.broadcasts.get( broadcastID ) != null && this.broadcasts.get( broadcastID ).isEmpty() )
                {
                    futureString.complete( "" ); // No messages sent at all, we can go on
                }
            }
            // Fires on any completion, whether an answer line, "", an exception, or the
            // TimeoutException set by orTimeout in findPeersToAsk. If the future is already
            // complete, the callback runs here, at once.
            futureString.whenComplete( (ok,t)-> this.onBroadcastDone(broadcastID, ok, t));
        }catch(Exception e){
            Logger.error(LogTags.SERVICE, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in broadCastRequest executor: "), " ").append(Log.getStackTraceString(e)).toString());
            futureString.complete( "" );
        }
    }


    /**
     * Forwards to svc.handleBroadcastAnswer, which locks svc; sendBroadcastRequest passes this as
     * both svc and outer, so that lock also guards outer's broadcasts map.
     */
    public static void onBroadcastAnswer(
            PeerSelectionService svc,
            PeerSelectionService outer,
            String broadcastID,
            PeerManager activeConnections,
            CompletableFuture<String> futureString,
            double segmentNumber,
            int quality,
            String mediaType,
            ScoreService sc,
            boolean wait_for_all_answers,
            String peerID,
            String line,
            JSONObject message)
    {
        svc.handleBroadcastAnswer(
                outer,
                broadcastID,
                activeConnections,
                futureString,
                segmentNumber,
                quality,
                mediaType,
                sc,
                wait_for_all_answers,
                peerID,
                line,
                message
        );
    }


    /**
     * Ignores an answer with an empty id, for a broadcast that is gone, or from a peer that is no
     * longer pending. The answer is therefore dropped once the broadcast has been cleared or the
     * peer removed. The id selects the pending entry, while line is used to look up the RankedPeer
     * and is the value the future completes with.
     */
    private synchronized void handleBroadcastAnswer(
            PeerSelectionService outer, String broadcastID, PeerManager activeConnections,
            CompletableFuture<String> futureString, double segmentNumber, int quality,
            String mediaType, ScoreService sc, boolean wait_for_all_answers,
            String id, String line, JSONObject message )
    {
        if( !id.equals( "" ) && outer.broadcasts.containsKey( broadcastID ) && outer.broadcasts.get( broadcastID ).containsKey( id ) ) {
            // For a peer whose index is 1, this value replaces the answer's "r" before metrics and
            // stats see it. It is at least 1.0, so such a peer passes the "r" part of the
            // positive-answer test.
            int fast_threshold = 5;
            Logger.debug( "Broadcast", "Broadcast answer received " + message.toString() );
            outer.broadcasts.get(broadcastID).get(id).answered = true;
            RankedPeer peer = activeConnections.getPeer(line);


            // Stays true only if every pending peer, including the one just marked, has answered.
            // Example: with three peers pending and two already answered, the third answer makes
            // it true.
            boolean isDone = true;

            // check if all peers are answered
            for (Map.Entry<String, PendingPeer> peersWaiting : outer.broadcasts.get(broadcastID).entrySet()) {
                if (!peersWaiting.getValue().answered) {
                    isDone = false;
                    break;
                }
            }

            if (peer.getIndex() == 1) {
                try {

                    message.put("r", fast_threshold);
                } catch (JSONException je) {
                    Logger.error(LogTags.DECISION, "[DECISION] Error in broadcast : " + je.getMessage() + " Trace: " + Log.getStackTraceString(je));
                    // Processing continues after this; later complete calls have no effect,
                    // because a CompletableFuture completes only once.
                    futureString.completeExceptionally(new RuntimeException("Error while reading JSON no ressource present " + je.getMessage()));
                }
            }
            // optInt and optDouble default missing keys to 0, so partial answers are still
            // recorded.
            this.services.getPlugin().getMetricsReporter().recordAnswer(line, segmentNumber, quality, mediaType, message.optDouble("buf", 0), message.optInt("pos", 0), message.optInt("qa", 0), message.optDouble("r", 0), message.optInt("sr", 0), message.optInt("st", 0), message.optInt("ste", 0));

            // Stats are updated only for video answers that carry all five keys.
            if (message.has("pos") && message.has("st") && message.has("ste") && message.has("buf") && message.has("r") && mediaType.equals("video")) {
                try {

                    // getInt throws if any of these values is not a number, which lands in the catch
                    // below. buf and r are truncated, so buf 2.7 is stored as 2.
                    activeConnections.updatePeerStats(line, message.getInt("pos"), message.getInt("st"), message.getInt("ste"), message.getInt("buf"), message.getInt("r"));
                    // Every stats update rescores all connected peers.
                    sc.scorePeers();
                } catch (JSONException e) {
                    Logger.error(LogTags.DECISION, "Error in broadcast : " + e.getMessage() + " Trace: " + Log.getStackTraceString(e));
                    futureString.completeExceptionally(new RuntimeException("Error while reading JSON some infos are missing : " + e.getMessage()));
                }
            }
            try {
                // Positive means "sr" above 0 and "r" at least 1.0. Example: sr=2 with r=0.5 is
                // not positive, and if it is the last answer the future completes with "".
                if (message.optInt("sr", 0) > 0 && message.optDouble("r", 0) >= 1.0) {
                    // The store's peerLastBroadcast is written when waiting for all answers or
                    // when this was the last answer.
                    if (wait_for_all_answers || isDone) {
                        this.services.getPlugin().getStore().put("peerLastBroadcast", line);
                    }
                    // With every answer in, the broadcast is dropped and, for video, a candidate
                    // is subscribed if there is no subscription yet.
                    if (isDone) {
                        outer.broadcasts.remove(broadcastID);
                        if (mediaType.equals("video")) {
                            outer.ensurePeersAvailable();
                        }
                    }
                    // With wait_for_all_answers false, a positive answer completes the future only
                    // when it is the last outstanding one. With true, as findPeersToAsk passes,
                    // the first positive answer completes it at once.
                    if (!wait_for_all_answers && !isDone) {

                        return;

                    }
                    if (true) {
                        // Completing runs onBroadcastDone on this thread, which removes the
                        // broadcast, so later answers are ignored by the check at the top.
                        futureString.complete(line);
                        return;

                    }
                } else if (isDone) {
                    if (mediaType.equals("video")) {
                        outer.ensurePeersAvailable();
                    }
                    outer.broadcasts.remove(broadcastID);
                    futureString.complete("");
                }

            } catch (Exception e) {

                Logger.error(LogTags.DECISION, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in broadcast : "), " Trace: ").append(Log.getStackTraceString(e)).toString());
                futureString.complete("");
            }

        }
    }

    /**
     * Clears the broadcast entry only; the result and the throwable play no part here.
     */
    private void onBroadcastDone(String broadcastID, String id, Throwable t) {
        clearBroadcast( broadcastID );
    }

    /**
     * Returns the future before the request has been sent; the broadcast itself runs on the pool.
     */
    public CompletableFuture<String> requestBroadcast(String videoId, String mediaType, double segmentNumber, int quality, long broadcastWaitingTimeoutMs, boolean waitForAll) {
        CompletableFuture<String> futureString = new CompletableFuture();

        executor.submit( () -> {
            sendBroadcastRequest( videoId, mediaType, segmentNumber, quality, futureString, waitForAll); }
        );
        return futureString;
    }

    /**
     * Does nothing for an unknown id, so repeated calls for the same broadcast are harmless.
     */
    private synchronized void clearBroadcast( String broadcastID )
    {
        HashMap<String, PendingPeer> bc = this.broadcasts.remove( broadcastID );
        if( bc != null )
        {
            for( PendingPeer peer: bc.values() )
            {
                peer.response = null;
            }
            bc.clear();
        }
    }

    /**
     * Translates a broadcast outcome into the PeerSelection and metric events. A non-empty sender
     * gives peer_found, an empty or null sender gives no_peer, a TimeoutException or any other
     * error gives timeout, and a failure in this mapping gives broadcast_error. In low-latency
     * mode it does nothing, since findPeersToAsk has already completed the selection.
     */
    private static void endBroadcast(boolean lowLatencyPeerRequest, String mediaType, double segmentNumber, MetricsReporter metrics, CompletableFuture<PeerSelection> futurePeerSelection, KeyValueStore store, long timeout, String sender, Throwable throwable) {
        if( ! lowLatencyPeerRequest )
        {
            Logger.info(LogTags.DECISION, "[DECISION] Ending Broadcast for " + mediaType + " segment " + segmentNumber);
            try {
                if (throwable == null) {
                    metrics.addEvent("broad");
                    if (sender != null && !sender.isEmpty()) {
                        metrics.addEvent("S4O+");
                        futurePeerSelection.complete(new PeerSelection(true, sender, "broadcast", "peer_found"));
                    } else {
                        metrics.addEvent("S4O-");
                        futurePeerSelection.complete(new PeerSelection(true, "", "broadcast", "no_peer"));
                    }
                } else {
                    if (throwable instanceof TimeoutException) {

                        metrics.addEvent("S4N");

                        try {
                            // Increments a counter kept in the store, starting from 0 when absent;
                            // for example a stored 3 becomes 4, and S4N_max is set to 4. Any
                            // failure, such as a stored value that is not an Integer, is
                            // swallowed.
                            store.put("maxS4N", (store.get("maxS4N") != null ? (int) store.get("maxS4N") : 0) + 1);
                            metrics.setMetric("S4N_max", (int) store.get("maxS4N"));
                        } catch (Exception ignored) {
                        }

                        Logger.debug("Broadcast", "Broadcast timeout: " + timeout + "ms");
                    } else {
                        metrics.addEvent("S4N");
                        Logger.info(LogTags.DECISION, "Broadcast error : " + throwable);
                    }

                    metrics.addEvent("nobroad");
                    futurePeerSelection.complete(new PeerSelection(false, "", "broadcast", "timeout"));
                }
            } catch (Exception e) {
                // futurePeerSelection is still completed, unless it was already completed before
                // the failure.
                Logger.error(LogTags.DECISION, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Broadcast error : "), " Trace: ").append(Log.getStackTraceString(e)).toString());
                metrics.addEvent("S4N");
                try {
                    store.put("maxS4N", (store.get("maxS4N") != null ? (int) store.get("maxS4N") : 0) + 1);
                    metrics.setMetric("S4N_max", (int) store.get("maxS4N"));
                } catch (Exception ignored) {
                }
                futurePeerSelection.complete(new PeerSelection(false, "", "broadcast", "broadcast_error"));
            }
        }
    }

    /**
     * Decides in order. Low-latency push_infos or strict_seeding gives an empty selection. A
     * subscribed peer outside debug mode gives the first subscribed peer. Otherwise it broadcasts,
     * first making sure of a subscription for video when keepAlive is off.
     */
    private void findPeersToAsk(CompletableFuture<PeerSelection> futurePeerSelection, String mediaType, double segmentNumber, long broadcastWaitingTimeout, String videoId, int quality) {
        try {
            Thread.currentThread().setName("GetPeerToAsk");
            MetricsReporter metrics = this.services.getPlugin().getMetricsReporter();
            PeerRegistry peerRegistry = this.services.getPeerRegistry();
            GeneralSettings settings = this.services.getPlugin().getGeneralSettings();
            VariableSettings variableSettings = this.services.getPlugin().getVariableSettings();
            KeyValueStore store = this.services.getPlugin().getStore();
            ArrayList<RankedPeer> abo = peerRegistry.getSubscribedPeers();
            boolean lowLatencyPeerRequest = settings.getLowLatency();
            String lowLatencyMode = settings.getLowLatencyMode();

            // && binds tighter than ||, so this means low latency and either of the two modes.
            if (lowLatencyPeerRequest && lowLatencyMode.equals("push_infos") || lowLatencyPeerRequest && lowLatencyMode.equals("strict_seeding")) {
                futurePeerSelection.complete(new PeerSelection(false, "", "", ""));
                return;
            }

            // Debug mode skips the subscribed peer and always broadcasts.
            if (abo.size() > 0 && !settings.getDebugMode()) {
                Logger.info(LogTags.DECISION, "Selected by abo : " + abo.get(0).getPeerId());
                metrics.addEvent("abo");
                metrics.addEvent("S3O");
                futurePeerSelection.complete(new PeerSelection(true, abo.get(0).getPeerId(), "abo", ""));
                return;
            } else if (mediaType.equals("video") && !variableSettings.keepAlive) {
                try {

                    // A newly subscribed candidate is not used for this request; execution
                    // continues to the broadcast below.
                    this.ensurePeersAvailable();
                } catch (Exception e) {
                    Logger.error(LogTags.DECISION, "Error while testing abonnement : " + e.getMessage());
                    // The selection is completed here, but execution still falls through to the
                    // broadcast, whose later completion then has no effect.
                    futurePeerSelection.complete(new PeerSelection(false, "", "abo", ""));
                }
            }

            this.attempts = 0;
            metrics.addEvent("S3N");
            Logger.info(LogTags.DECISION, "Beginning Broadcast for " + mediaType + " segment " + segmentNumber + "with timeout :  " + broadcastWaitingTimeout + "ms");
            try {
                // Records the connected-peer count at broadcast start; a failure is ignored.
                metrics.setMetric("NBCo", this.services.getPeerManager().getConnectedPeers().size());
            } catch (Exception ignored) {
            }

            // orTimeout completes the broadcast future with a TimeoutException after
            // broadcastWaitingTimeout ms without a result. endBroadcast then reports a timeout,
            // and sendBroadcastRequest's whenComplete clears the broadcast entry.
            this.requestBroadcast(videoId, mediaType, segmentNumber, quality, broadcastWaitingTimeout, true)
                    .orTimeout(broadcastWaitingTimeout, TimeUnit.MILLISECONDS)
                    .whenComplete((s, t) -> {
                        endBroadcast(lowLatencyPeerRequest, mediaType, segmentNumber, metrics, futurePeerSelection, store, broadcastWaitingTimeout, s, t);
                    });
            // In the remaining low-latency modes the broadcast is still sent, but the selection
            // completes now with no peer and endBroadcast skips its work.
            if (lowLatencyPeerRequest) {
                futurePeerSelection.complete(new PeerSelection(false, "", "", ""));
            }
        }catch(Exception e){
            Logger.error(LogTags.SERVICE, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in getPeersToAsk executor: "), " Trace: ").append(Log.getStackTraceString(e)).toString());
            futurePeerSelection.complete(new PeerSelection(false, "", "", "executor_error"));
        }
    }

    /**
     * Only with useAdaptiveTimeout, and only when nothing is subscribed yet, the given peer is
     * subscribed with 1.0; otherwise this is a no-op.
     */
    public void seedPeer(String peerID) {
        VariableSettings variables = this.services.getPlugin().getVariableSettings();
        if (variables.useAdaptiveTimeout) {
            PeerRegistry peerRegistry = this.services.getPeerRegistry();
            ArrayList<RankedPeer> abo = peerRegistry.getSubscribedPeers();
            if (abo.isEmpty()) {
                peerRegistry.subscribe(peerID, 1.0);
            }
        }
    }

    /**
     * Returns at once. After release the future is already completed with "service_released";
     * otherwise it completes when findPeersToAsk or endBroadcast decides.
     */
    public CompletableFuture<PeerSelection> askPeerForSegment(String videoId, String mediaType, double segmentNumber, int quality, long broadcastWaitingTimeout)
    {
        if (released) {
            return CompletableFuture.completedFuture(
                    new PeerSelection(false, "", "", "service_released")
            );
        }

        CompletableFuture<PeerSelection> futurePeerSelection = new CompletableFuture();

        this.executor.submit( () ->
                {
                    findPeersToAsk(futurePeerSelection, mediaType, segmentNumber, broadcastWaitingTimeout, videoId, quality);
                }
        );
        return futurePeerSelection;
    }

    /**
     * The released flag is set first, so new requests stop before the pool is shut down. The pool
     * gets up to retryDelayMs to finish, is then interrupted, and gets retryDelayMs once more.
     * Errors are logged, not thrown.
     */
    public void release() {
        try {
            // Marquer le service comme libéré pour empêcher l'ajout de nouvelles tâches
            released = true;

            // Arrêter l'ExecutorService si pas déjà fermé
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown(); // Arrêt gracieux

                try {
                    if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow(); // Forcer l'arrêt si nécessaire
                        if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.error(LogTags.SERVICE, "ExecutorService did not terminate");
                        }
                    }
                } catch (InterruptedException ie) {
                    executor.shutdownNow();
                    // Restores the interrupt status that awaitTermination cleared, so the caller
                    // can see it.
                    Thread.currentThread().interrupt();
                }
            }

            // Nettoyer les broadcasts en cours
            if (broadcasts != null) {
                // Créer une copie pour éviter ConcurrentModificationException
                ArrayList<String> broadcastKeys = new ArrayList<>(broadcasts.keySet());

                // Each call removes its entry, so the loop after this normally finds the map empty
                // and only clears what remains.
                for (String broadcastID : broadcastKeys) {
                    clearBroadcast(broadcastID); // Utiliser la méthode existante
                }
            }

            // Vider les pairs en attente restants puis la map des broadcasts
            HashMap<String, HashMap<String, PendingPeer>> broadcastMap = broadcasts;
            if (broadcastMap != null) {
                for (Map.Entry<String, HashMap<String, PendingPeer>> entry : broadcastMap.entrySet()) {
                    HashMap<String, PendingPeer> pendingPeers = entry.getValue();
                    if (pendingPeers != null) {
                        pendingPeers.clear();
                    }
                }
                broadcasts.clear();
                broadcasts = null;
            }

            // Réinitialiser les autres variables
            attempts = 0;

            // Libérer la référence aux services
            services = null;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error during PeerSelectionService release: "), LogTags.SERVICE);
        }
    }

    /**
     * Drops a peer from every pending broadcast, matching on the response's peer id. A broadcast
     * whose remaining peers have all answered is removed too. Example: A answered and B pending;
     * removePeer("B") removes B, so the broadcast is deleted. Keys are collected first so the maps
     * are not changed while iterating. The broadcast's future is not completed here.
     */
    public synchronized void removePeer(String peerID) {
        // remove peer everywhere it was
        ArrayList<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, PendingPeer>> broadcast : this.broadcasts.entrySet()) {
            String broadcastID = broadcast.getKey();
            ArrayList<String> pendingPeersToRemove = new ArrayList<>();
            boolean allAnswered = true;
            for( Map.Entry<String, PendingPeer> pPeer: broadcast.getValue().entrySet() )
            {
                if( pPeer.getValue().response.getPeerId().equals( peerID ) )
                {
                    pendingPeersToRemove.add( pPeer.getKey() );
                }
                else if( !pPeer.getValue().answered )
                {
                    allAnswered = false;
                }
            }
            for( String key: pendingPeersToRemove )
            {
                broadcast.getValue().remove( key );
            }
            if( allAnswered )
            {
                toRemove.add( broadcast.getKey() );
            }
        }
        for( String key: toRemove )
        {
            this.broadcasts.remove( key );
        }
    }

    /**
     * If nothing is subscribed, the first candidate is subscribed with 1.0 and the whole candidate
     * list is returned. If a subscription exists, an empty list is returned. Example: candidates
     * [P, Q] subscribe P and return [P, Q].
     */
    public ArrayList<RankedPeer> ensurePeersAvailable() {
        PeerRegistry peerRegistry = this.services.getPeerRegistry();
        ArrayList<RankedPeer> abo = new ArrayList<>();
        if (peerRegistry.getSubscribedPeers().isEmpty()) {
            abo = peerRegistry.getCandidatePeers();
            if (!abo.isEmpty()) {
                peerRegistry.subscribe(abo.get(0).getPeerId(), 1.0);
            }
        }
        return abo;
    }
}
