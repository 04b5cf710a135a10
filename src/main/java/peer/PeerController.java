/*
 * Runs a loop each second on its own scheduler thread while the app and P2P are activated. Each
 * pass reconnects a closed tracker, sends a group request at most every ten seconds while a
 * refresh is pending or no peers exist, and otherwise keeps peers available. refresh and
 * onPeerDisconnected set the pending flag from other threads, which is why the shared fields are
 * volatile.
 */
package peer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.tracker.TrackerClient;

import common.LogTags;
import common.Logger;

import core.AppContext;

import media.storage.PeerInfosStorage;

import settings.GeneralSettings;

/**
 * Keeps the node in a group: opens the tracker session while P2P is on, asks for a group once
 * joined while it has no peers (or when asked to refresh), and keeps a subscription on the best
 * peer.
 */
public class PeerController {
    private static final long TICK_MS = 1000;
    private static final long GROUP_REQUEST_INTERVAL_MS = 10000;

    private final AppContext engine;
    private final ScheduledExecutorService scheduler;
    private volatile boolean connecting;
    /**
     * Starts true so that the first working tick sends a group request even if peers already
     * exist.
     */
    private volatile boolean refreshRequested = true;
    /**
     * Starts at zero, so the interval never holds back the first request.
     */
    private volatile long lastGroupRequest;

    public PeerController(AppContext engine) {
        this.engine = engine;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, a slow tick pushes the next one back instead of overlapping it. The
        // first tick runs after one second.
        scheduler.scheduleWithFixedDelay(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        try {
            GeneralSettings settings = engine.getPlugin().getGeneralSettings();
            TrackerClient tracker = engine.getTrackerClient();
            if (settings == null || tracker == null || !settings.getActivated() || !settings.getP2pActivated()) return;
            if (tracker.isClosed()) {
                // A tick that reconnects does nothing else, so requests wait for the next tick.
                tracker.connect();
                return;
            }
            long now = System.currentTimeMillis();
            boolean alone = engine.getPeerManager().getPeers().isEmpty();
            // For example, with no peers and a request sent at 0 ms, the next one can go at 10000
            // ms or later. While connecting is true, no request goes out at all.
            if (!connecting && (refreshRequested || alone) && now - lastGroupRequest >= GROUP_REQUEST_INTERVAL_MS) {
                PeerInfosStorage me = engine.getPeerInfosStorage();
                tracker.sendGroupRequest((long) me.getBitrate(), me.getRank(), me.getRateOut(), me.getRateIn(),
                        me.getCurrentVideoSegment(), engine.getBlackListStorage().getBlocked());
                lastGroupRequest = now;
                refreshRequested = false;
            }
            if (!alone) engine.getPeerSelectionService().ensurePeersAvailable();
        } catch (Exception e) {
            Logger.error(LogTags.CONNECTION, "Error in peer controller: " + e.getMessage());
        }
    }

    /** A peer was dropped (bad data, refusal): subscribe to another, and ask for a new group. */
    public void refresh() {
        // The flag is set before the call, so the group request stays pending even if
        // ensurePeersAvailable throws.
        refreshRequested = true;
        try {
            engine.getPeerSelectionService().ensurePeersAvailable();
        } catch (Exception e) {
            Logger.error(LogTags.CONNECTION, "Error refreshing peers: " + e.getMessage());
        }
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void onPeerDisconnected(String peerId) {
        engine.getPeersConnectionManager().disconnectPeer(peerId);
        engine.getPeerRegistry().removePeer(peerId);
        refresh();
    }

    public void release() {
        // Stops the loop and interrupts a tick in progress. This scheduler cannot be started
        // again.
        scheduler.shutdownNow();
    }
}
