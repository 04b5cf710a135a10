/*
 * Builds one node by creating its components and registering each in a fresh AppContext. It then
 * exposes a few readers over peer info, message sending and teardown. Every component receives the
 * same context, and the constructor registers them in a fixed order ending with the
 * ListSizeLogger, whose background thread starts at once. The getters forward to PeerInfosStorage,
 * sendMessage forwards to the TrackerClient, and close hands teardown to AppContext.release.
 */
package app.p2p2;

import app.messaging.SendVideoData;
import app.messaging.WebRtcMessenger;

import app.tracker.TrackerClient;

import app.webrtc.PeersConnectionManager;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import core.AppContext;
import core.PluginContext;

import events.EventBus;

import media.storage.BlackListStorage;
import media.storage.FileRequestStorage;
import media.storage.MediaStorage;
import media.storage.PeerInfosStorage;
import media.storage.PeerManager;
import media.storage.ReleasableCache;

import peer.PeerController;
import peer.PeerRegistry;
import peer.PeerSelectionService;
import peer.ScoreService;

public class P2PNode {
    public AppContext engine;

    public P2PNode(PluginContext pc) {
        engine = new AppContext();
        // The plugin context is stored before any component is built, so every constructor that
        // receives the engine can already reach it.
        engine.setPluginContext(pc);

        engine.setTrackerClient(new TrackerClient(engine, pc.getGeneralSettings()));
        engine.setPeerInfosStorage(new PeerInfosStorage(engine));
        engine.setPeerManager(new PeerManager(engine));
        engine.setPeersConnectionManager(new PeersConnectionManager(engine));
        engine.setFileRequestStorage(new FileRequestStorage(engine));
        engine.setPeerRegistry(new PeerRegistry(engine));
        engine.setMediaStorage(new MediaStorage(engine));

        // Initialize Event Bus2
        engine.setEventBus(new EventBus(engine));

        // Initialize Components
        engine.setSendVideoData(new SendVideoData(engine));
        engine.setWebRtcMessenger(new WebRtcMessenger(engine));


        engine.setScoreService(new ScoreService(engine));
        engine.setPeerController(new PeerController(engine));
        engine.setPeerSelectionService(new PeerSelectionService(engine));

        engine.setBlackListStorage(new BlackListStorage(engine));


        engine.setReleasableCache(new ReleasableCache());
        // Initialize ListSize Logger
        engine.setListSizeLogger(new ListSizeLogger(engine));

    }

    public double getRate(){
        return engine.getPeerInfosStorage().getRateOut();
    }

    public String getVersion(){
        return engine.getPeerInfosStorage().getState();
    }

    public String getName(){
        return engine.getPeerInfosStorage().getAddress();
    }

    public double getTotal(){
        return engine.getPeerInfosStorage().getRateIn();
    }

    public void sendMessage(long random, int kind, double first, double second, double third, String[] values) {
        // When stats are disabled, the numeric fields are still sent, but the values array is
        // replaced by an empty one.
        if(engine.getConfig().getStatsEnabled() )
            engine.getTrackerClient().sendValues(random, kind, first, second, third, values);
        else
            engine.getTrackerClient().sendValues(random, kind, first, second, third, new String[0]);
    }

    // return is active
    public boolean isActive () {
        // Returns true whether or not close has already run.
        return true;
    }


    public void close() {
        try {
            // Nulling the field makes a second close a no-op. After close, the other methods
            // dereference a null engine and throw NullPointerException, so they may only be called
            // before it.
            if (engine != null) {
                engine.release();
                engine = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing ExampleP2P resources: "), "P2P");
        }
    }
}
