/*
 * Holds the peer-to-peer node's components in one place: each one is set through its setter while
 * the node is built, and the other components read it back through its getter. The plugin context
 * supplies the general settings. initialize creates WebRTC's peer connection factory lazily and
 * may run more than once. release is the counterpart of the setters: it stops every component set
 * on it except the plugin context, in a fixed order, then disposes the factory. The fields keep
 * their references afterwards, so getters still return the released components.
 */
package core;

import app.messaging.SendVideoData;
import app.messaging.WebRtcMessenger;
import app.p2p2.ListSizeLogger;
import app.tracker.TrackerClient;
import app.webrtc.PeersConnectionManager;

import events.EventBus;

import media.storage.BlackListStorage;
import media.storage.FileRequestStorage;
import media.storage.MediaStorage;
import media.storage.PeerInfosStorage;
import media.storage.PeerManager;
import media.storage.ReleasableCache;

import org.webrtc.PeerConnectionFactory;

import peer.PeerController;
import peer.PeerRegistry;
import peer.PeerSelectionService;
import peer.ScoreService;

import settings.GeneralSettings;

/**
 * The peer-to-peer node's services, built by the node around the plugin's context.
 */
public class AppContext {
    /**
     * Null until setPluginContext is called; getPlugin and getConfig return null in that case.
     */
    private PluginContext pluginContext;
    /** WebRTC's factory, made once by the first part that needs it. */
    public PeerConnectionFactory factory;
    /**
     * Set once loading WebRTC's native code fails and never cleared, so initialize stops trying
     * for the life of this object, even after release.
     */
    private boolean nativeLibraryMissing;
    private TrackerClient trackerClient;
    private PeerInfosStorage peerInfosStorage;
    private PeerManager peerManager;
    private PeersConnectionManager peersConnectionManager;
    private FileRequestStorage fileRequestStorage;
    private PeerRegistry peerRegistry;
    private MediaStorage mediaStorage;
    private EventBus eventBus;
    private SendVideoData sendVideoData;
    private WebRtcMessenger messenger;
    private ScoreService scoreService;
    private PeerController peerController;
    private PeerSelectionService peerSelectionService;
    private BlackListStorage blackListStorage;
    private ReleasableCache releasableCache;
    private ListSizeLogger listSizeLogger;

    public PluginContext getPlugin() {
        return pluginContext;
    }

    public void setPluginContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** The plugin's settings, which the node's parts follow. */
    public GeneralSettings getConfig() {
        // Before a plugin context is set, callers get null rather than an exception, so they must
        // check the result.
        return pluginContext == null ? null : pluginContext.getGeneralSettings();
    }

    /** Makes WebRTC's factory on first use; a device without WebRTC's native library is remembered. */
    public synchronized void initialize() {
        // Returns when a factory already exists or the native library was found missing earlier;
        // synchronized keeps two threads from building two factories.
        if (factory != null || nativeLibraryMissing) return;
        try {
            factory = new PeerConnectionFactory();
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is what the JVM throws when native code cannot be linked;
            // recording it lets callers check isNativeLibraryMissing instead of failing again.
            nativeLibraryMissing = true;
        }
    }

    public boolean isNativeLibraryMissing() { return nativeLibraryMissing; }

    public TrackerClient getTrackerClient() { return trackerClient; }
    public void setTrackerClient(TrackerClient trackerClient) { this.trackerClient = trackerClient; }
    public PeerInfosStorage getPeerInfosStorage() { return peerInfosStorage; }
    public void setPeerInfosStorage(PeerInfosStorage peerInfosStorage) { this.peerInfosStorage = peerInfosStorage; }
    public PeerManager getPeerManager() { return peerManager; }
    public void setPeerManager(PeerManager peerManager) { this.peerManager = peerManager; }
    public PeersConnectionManager getPeersConnectionManager() { return peersConnectionManager; }
    public void setPeersConnectionManager(PeersConnectionManager peersConnectionManager) { this.peersConnectionManager = peersConnectionManager; }
    public FileRequestStorage getFileRequestStorage() { return fileRequestStorage; }
    public void setFileRequestStorage(FileRequestStorage fileRequestStorage) { this.fileRequestStorage = fileRequestStorage; }
    public PeerRegistry getPeerRegistry() { return peerRegistry; }
    public void setPeerRegistry(PeerRegistry peerRegistry) { this.peerRegistry = peerRegistry; }
    public MediaStorage getMediaStorage() { return mediaStorage; }
    public void setMediaStorage(MediaStorage mediaStorage) { this.mediaStorage = mediaStorage; }
    public EventBus getEventBus() { return eventBus; }
    public void setEventBus(EventBus eventBus) { this.eventBus = eventBus; }
    public SendVideoData getSendVideoData() { return sendVideoData; }
    public void setSendVideoData(SendVideoData sendVideoData) { this.sendVideoData = sendVideoData; }
    public WebRtcMessenger getMessenger() { return messenger; }
    public void setWebRtcMessenger(WebRtcMessenger messenger) { this.messenger = messenger; }
    public ScoreService getScoreService() { return scoreService; }
    public void setScoreService(ScoreService scoreService) { this.scoreService = scoreService; }
    public PeerController getPeerController() { return peerController; }
    public void setPeerController(PeerController peerController) { this.peerController = peerController; }
    public PeerSelectionService getPeerSelectionService() { return peerSelectionService; }
    public void setPeerSelectionService(PeerSelectionService peerSelectionService) { this.peerSelectionService = peerSelectionService; }
    public BlackListStorage getBlackListStorage() { return blackListStorage; }
    public void setBlackListStorage(BlackListStorage blackListStorage) { this.blackListStorage = blackListStorage; }
    /**
     * releasableCache and listSizeLogger have setters only; inside this class, release is the only
     * method that reads them.
     */
    public void setReleasableCache(ReleasableCache releasableCache) { this.releasableCache = releasableCache; }
    public void setListSizeLogger(ListSizeLogger listSizeLogger) { this.listSizeLogger = listSizeLogger; }

    /** Stops the node's parts, the timers first, then the connections and stores. */
    public void release() {
        // Each step is skipped when its component was never set, so release also works on a partly
        // built node.
        if (listSizeLogger != null) listSizeLogger.shutdown();
        if (peerController != null) peerController.release();
        // The tracker client gets two calls, leaving its group and then disconnecting; each other
        // component gets a single release, clear or shutdown call.
        if (trackerClient != null) { trackerClient.leaveGroup(); trackerClient.disconnect(); }
        if (peersConnectionManager != null) peersConnectionManager.release();
        if (peerSelectionService != null) peerSelectionService.release();
        if (scoreService != null) scoreService.release();
        if (messenger != null) messenger.release();
        if (sendVideoData != null) sendVideoData.release();
        if (eventBus != null) eventBus.release();
        if (mediaStorage != null) mediaStorage.release();
        if (peerRegistry != null) peerRegistry.release();
        if (fileRequestStorage != null) fileRequestStorage.release();
        if (peerManager != null) peerManager.release();
        if (blackListStorage != null) blackListStorage.release();
        if (releasableCache != null) releasableCache.clear();
        if (peerInfosStorage != null) peerInfosStorage.release();
        // The factory is disposed only after all the other components above have been released.
        if (factory != null) factory.dispose();
        // Clearing the field lets a later initialize build a new factory, unless the native
        // library was found missing.
        factory = null;
    }
}
