/*
 * Implements MessageCallback so that each peer's reply reaches
 * PeerSelectionService.onBroadcastAnswer together with the broadcast fields captured at
 * construction. All of those fields are final, so the callback keeps no state that changes between
 * answers.
 */
package peer;

import java9.util.concurrent.CompletableFuture;

import media.storage.PeerManager;

import org.json.JSONObject;

import app.messaging.MessageCallback;

/**
 * Carries one fileAvailability broadcast's state to the answer of each peer asked.
 */
public class BroadcastCallback implements MessageCallback {
    private final PeerSelectionService svc;
    private final PeerSelectionService outer;
    private final String broadcastID;
    private final PeerManager activeConnections;
    /**
     * The future is passed on, unchanged, to the answer handler with every reply.
     */
    private final CompletableFuture<String> futureString;
    private final double segmentNumber;
    private final int quality;
    private final String mediaType;
    private final ScoreService sc;
    private final boolean waitForAllAnswers;

    public BroadcastCallback(PeerSelectionService svc, PeerSelectionService outer, String broadcastID, PeerManager activeConnections,
                             CompletableFuture<String> futureString, double segmentNumber, int quality, String mediaType,
                             ScoreService sc, boolean waitForAllAnswers) {
        this.svc = svc;
        this.outer = outer;
        this.broadcastID = broadcastID;
        this.activeConnections = activeConnections;
        this.futureString = futureString;
        this.segmentNumber = segmentNumber;
        this.quality = quality;
        this.mediaType = mediaType;
        this.sc = sc;
        this.waitForAllAnswers = waitForAllAnswers;
    }

    @Override
    public void onResponse(String requestId, String peerId, JSONObject message) {
        // The call is static, so the handler receives every field explicitly each time a reply
        // arrives.
        PeerSelectionService.onBroadcastAnswer(svc, outer, broadcastID, activeConnections, futureString, segmentNumber, quality,
                mediaType, sc, waitForAllAnswers, peerId, peerId, message);
    }
}
