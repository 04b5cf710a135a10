/*
 * Builds one shared PluginContext, copies the caller's SettingsConfig into its general settings
 * and starts a P2P node on it; every other method reaches components through that context. The
 * runtime toggles switch P2P or the whole plugin on and off by flipping settings flags and by
 * connecting or tearing down the tracker and peer links. Statistics getters read the metrics
 * reporter, peer manager, buffer service or store, and fall back to 0, -1 or an empty list on any
 * exception. The load overloads download through the context's downloader, and they return null
 * once release has moved the state to RELEASE.
 */
package com.draribex.plugin.core;

import adaptive.engine.DataPayload;
import adaptive.engine.EstimatesListener;
import adaptive.engine.SelectionListener;
import adaptive.engine.SelectorFacade;
import adaptive.engine.StreamSelector;

import app.analytics.MetricsCollector;
import app.analytics.MetricsReporter;
import app.analytics.UtilsService;
import app.analytics.VerifyDataService;
import app.dash.ManifestHolder;
import app.dash.ManifestParser;
import app.p2p2.P2PNode;
import app.tracker.TrackerClient;
import app.webrtc.PeersConnectionManager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import store.KeyValueStore;

import com.draribex.plugin.core.decision.DecisionManager;
import com.draribex.plugin.core.models.BlockingQueueInputStream;
import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import download.RequestRegistry;

import java.util.ArrayList;

import media.storage.PeerInfosStorage;
import media.storage.PeerManager;

import stats.AnalyticsListener;

import settings.GeneralSettings;
import settings.SettingsConfig;
import settings.VariableSettings;

import common.LogTags;
import common.Logger;
import core.PluginContext;

public abstract class DraribexCore {

    /**
     * Android context handed to the plugin context in init; release clears it.
     */
    public Context context;
    protected PluginContext factory;
    /**
     * Holds the result of P2PNode.isActive at startup; when it is false, startP2P forces the P2P
     * setting off. release resets it.
     */
    private boolean p2pSupported = false;
    /**
     * Number of retries after the first attempt in the retrying load overloads. attempt starts at
     * 1 and the loop runs while it is at most 5, so up to 6 download calls are made.
     */
    private final int maxRetryNumber = 5;
    /**
     * Lifecycle marker; only the load overloads read it, to refuse work after release.
     */
    private DRARIBEX_STATE state;

    /**
     * The order matters. init must create the context and its components before manageConfig
     * writes settings and sets CDN representations on the selector facade. startP2P runs last so
     * the P2P node sees the configured settings.
     */
    public DraribexCore(Context context, SettingsConfig config) {
        Logger.info(LogTags.CORE, "Creating DRARIBEX Core") ;
        this.state = DRARIBEX_STATE.ACTIVATING ;
        this.context = context;
        init();
        manageConfig(config);
        startP2P();
        Logger.info(LogTags.CORE, "DRARIBEX Core Created") ;
        // Reached only when init, manageConfig and startP2P all return normally; none of them
        // catch exceptions, so a failure propagates out of the constructor.
        this.state = DRARIBEX_STATE.ACTIVATE ;
    }

    /**
     * Each component is created once and stored in the context; components given factory receive
     * the same context instance that the later steps keep filling.
     */
    private void init() {
        factory = new PluginContext();
        factory.setContext(context);
        factory.setGeneralSettings(new GeneralSettings()) ;
        factory.setRequestRegistry(new RequestRegistry(factory));
        factory.setKeyValueStore(new KeyValueStore()) ;
        factory.setDecisionManager(new DecisionManager(factory)) ;
        factory.setManifestHolder(new ManifestHolder());
        factory.setMetricsReporter(new MetricsReporter(factory)) ;
        factory.setManifestParser(new ManifestParser()) ;
        factory.setVariableSettings(new VariableSettings(factory));
        factory.setVerifyDataService(new VerifyDataService());
        factory.setUtilsService(new UtilsService(factory));
        // Must be set before the next line, which wraps the selector read back from the context.
        factory.setStreamSelector(new StreamSelector());
        factory.setSelectorFacade(new SelectorFacade(factory.getStreamSelector())) ;
        factory.setMetricsCollector(new MetricsCollector(factory));
        Logger.debug(LogTags.CORE, "DRARIBEX Core initialized") ;
    }

    /**
     * Some values are copied as they are; others are copied only when present, so the settings
     * keep their own values otherwise.
     */
    private void manageConfig(SettingsConfig config) {

        GeneralSettings settings = factory.getGeneralSettings() ;
        settings.setPluginKey(config.getPluginKey());

        // A null or empty video URL is stored as an empty string rather than null.
        if(config.getVideoUrl() != null && !config.getVideoUrl().equals("")) {
            settings.setVideoUrl(config.getVideoUrl());
        } else {
            settings.setVideoUrl("");
        }

        // isEmpty is called directly, so the config must return a non-null platform name and user
        // id; empty values leave the existing settings in place.
        if(!config.getPlatformName().isEmpty()) {
            settings.setPlatformName(config.getPlatformName());
        }
        if(!config.getUserId().isEmpty()) {
            settings.setUserId(config.getUserId());
        }

        // Without a video id, the raw video URL from the config becomes the id, even when that URL
        // is null or empty.
        if(config.getVideoId() != null && !config.getVideoId().equals("")) {
            settings.setVideoId(config.getVideoId());
        } else {
            settings.setVideoId(config.getVideoUrl());
        }
        settings.setCellularActivated(config.getCellularActivated());
        settings.setMaxUploadPercent(config.getMaxUploadPercent());
        settings.setActivated(config.getActivated());
        settings.setP2pActivated(config.getP2pActivated());
        settings.setLogLevel(config.getLogLevel());
        settings.setPlayerName(config.getPlayerName());

        // TextUtils.isEmpty treats null and empty alike, so the content id is only overwritten
        // with a non-empty value.
        if (!TextUtils.isEmpty(config.getContentId())) {
            settings.setContentId(config.getContentId());
        }
        if (!TextUtils.isEmpty(config.getVideoId())) {
            settings.setVideoId(config.getVideoId());
        }

        // A blank or whitespace-only controller leaves the tracker setting unchanged.
        if(null != config.getController() && !config.getController().trim().equals("")) {
            settings.setTracker(config.getController());
        }

        // The check is on the CDN URL list, but the representations given to the selector facade
        // come from getCdnConfigs; both are set together or not at all.
        if(null != config.getCdnUrls() && !config.getCdnUrls().isEmpty()) {
            this.factory.getSelectorFacade().setRepresentations(config.getCdnConfigs());
            settings.setCdnUrls(config.getCdnUrls());
        }

        settings.setPlayerVersion(config.getPlayerVersion());
        settings.setAutoStart(config.getAutoStart());
        settings.setSendingActivated(config.getSendingActivated());
        settings.setMaxRetries(config.getMaxRetries());
        settings.setLowLatencyMode(config.getLowLatencyMode());
        settings.setLiveMode(config.getLiveMode());
        settings.setMaxPeers(config.getMaxPeers());
        settings.setNetworkType(config.getNetworkType());
        settings.setValidateData(config.getValidateData());
        settings.setStatsEnabled(config.getStatsEnabled());
        settings.setRequestTimeout(config.getRequestTimeout());

        Logger.debug(LogTags.CORE, "DRARIBEX Configuration Loaded") ;
        Logger.verbose(LogTags.CORE, settings.describe()) ;

    }

    /**
     * Creates the P2P node after the settings are loaded and stores it in the context. isActive
     * serves as the device's WebRTC support check.
     */
    private void startP2P() {
        Logger.debug(LogTags.CORE, "Initializing P2P") ;

        GeneralSettings settings = factory.getGeneralSettings() ;

        Logger.debug(LogTags.CORE, "Initializing P2P Settings") ;

        P2PNode p2p = new P2PNode(factory) ;

        Logger.debug(LogTags.CORE, "Initializing P2P New DraribexP2P") ;

        factory.setP2PNode(p2p) ;

        Logger.debug(LogTags.CORE, "Initializing P2P Set P2P in Factory") ;

        p2pSupported = p2p.isActive();

        Logger.debug(LogTags.CORE, "Initializing P2P isSupported") ;

        if(!p2pSupported) {
            // Overrides the p2pActivated value that manageConfig copied from the config.
            settings.setP2pActivated(false) ;
            Logger.debug(LogTags.CORE, "P2P not initialized : WEBRTC not supported on this device") ;
        } else {
            Logger.debug(LogTags.CORE, "P2P initialized") ;
        }

    }

    /**
     * This acts only while DRARIBEX is activated, otherwise it just logs. Turning P2P off keeps
     * DRARIBEX activated, clears peer state, stops the tracker and drops every peer.
     */
    public void activateP2P(boolean active) {
        // Settings are read fresh on each call, and the engine components come from the context. A
        // call after release therefore throws on the null context, and only the error is logged.
        try {
            GeneralSettings settings = factory.getGeneralSettings();
            if (settings.getActivated()) {

                if (active) {
                    // Activated is already true inside this branch; both flags are still written
                    // explicitly.
                    settings.setActivated(true);
                    settings.setP2pActivated(true);

                    P2PNode currP2P = factory.getP2PNode();
                    
                    // connect is issued only when the tracker reports closed, so an open
                    // connection is left alone.
                    if(currP2P.engine.getTrackerClient().isClosed()) {
                        currP2P.engine.getTrackerClient().connect();
                    }
                } else {
                    settings.setActivated(true);
                    settings.setP2pActivated(false);
                    
                    P2PNode currP2P = factory.getP2PNode();
                    
                    PeerInfosStorage peerStorage = currP2P.engine.getPeerInfosStorage();
                    TrackerClient trackerClient = currP2P.engine.getTrackerClient();
                    PeerManager peerManager = currP2P.engine.getPeerManager();
                    PeersConnectionManager peersConnectionManager = currP2P.engine.getPeersConnectionManager();

                    // Peer state is reset to an empty string before the tracker and peers are
                    // dropped.
                    peerStorage.setState("");

                    // The group is left before disconnecting, while the tracker connection is
                    // still open.
                    trackerClient.leaveGroup();
                    trackerClient.disconnect();

                    // Each disconnect has its own try, so a failing peer is logged at debug level
                    // and the loop continues with the rest.
                    for (String p : peerManager.getPeerIds()) {
                        try {
                            peersConnectionManager.disconnectPeer(p);
                        } catch (Exception e) {
                            Logger.debug(LogTags.CORE, "Error disconnecting peer " + p + " : " + e.getMessage() + " Trace: " + Log.getStackTraceString(e));
                        }
                    }
                }
            }
            Logger.debug(LogTags.CORE, "Draribex activated : " + settings.getActivated());
            Logger.debug(LogTags.CORE, "P2P activated : " + settings.getP2pActivated());
        } catch(Exception e) {
            // The error message is built as the prefix, the exception message, " Trace: " and then
            // the stack trace.
            StringBuilder errorMsgBuilder = new StringBuilder("Error activating/deactivating P2P: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    /**
     * Unlike activateP2P, this does not check the current activated flag. true sets both flags and
     * reconnects a closed tracker. false clears both flags and runs the same teardown of peer
     * state, tracker group, tracker connection and every peer.
     */
    public void activateDraribex(boolean active) {
        try {
            GeneralSettings settings = factory.getGeneralSettings();

            if (active) {
                settings.setActivated(true);
                settings.setP2pActivated(true);

                P2PNode currP2P = factory.getP2PNode();

                if(currP2P.engine.getTrackerClient().isClosed()) {
                    currP2P.engine.getTrackerClient().connect();
                }
            } else {
                settings.setActivated(false);
                settings.setP2pActivated(false);

                P2PNode currP2P = factory.getP2PNode();

                PeerInfosStorage peerStorage = currP2P.engine.getPeerInfosStorage();
                TrackerClient trackerClient = currP2P.engine.getTrackerClient();
                PeerManager peerManager = currP2P.engine.getPeerManager();
                PeersConnectionManager peersConnectionManager = currP2P.engine.getPeersConnectionManager();

                peerStorage.setState("");

                trackerClient.leaveGroup();
                trackerClient.disconnect();

                for (String p : peerManager.getPeerIds()) {
                    try {
                        peersConnectionManager.disconnectPeer(p);
                    } catch (Exception e) {
                        Logger.debug(LogTags.CORE, "Error disconnecting peer " + p + " : " + e.getMessage() + " Trace: " + Log.getStackTraceString(e));
                    }
                }
            }
            Logger.debug(LogTags.CORE, "Draribex activated : " + settings.getActivated());
            Logger.debug(LogTags.CORE, "P2P activated : " + settings.getP2pActivated());
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error activating/deactivating DRARIBEX: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public void setMaxUploadPercent(double maxPercent) {

        // Values outside 0 to 1 are ignored without logging. A valid value is stored, and then the
        // peer storage's outgoing rate is recomputed from it.
        if(maxPercent >= 0 && maxPercent <= 1) {

            try {
                GeneralSettings settings = factory.getGeneralSettings();
                settings.setMaxUploadPercent(maxPercent);

                PeerInfosStorage peerStorage = factory.getP2PNode().engine.getPeerInfosStorage();

                try {
                    // A failure to read the bitrate or to set the rate is swallowed; the new
                    // percent stays stored.
                    double bandwidth = peerStorage.getBitrate();

                    if (bandwidth > 0) {
                        // The outgoing rate is 80 percent of the bitrate times the stored percent.
                        // For example, a bitrate of 5000000 with 0.5 gives 5000000 * 0.8 * 0.5 =
                        // 2000000.
                        bandwidth = bandwidth * 0.8 * settings.getMaxUploadPercent();
                        peerStorage.setRateOut(bandwidth);
                    }
                } catch (Exception e) {
                }

                // The block above skips a bitrate of 0 or less, so zero percent sets the rate to 0
                // here; this also covers a failed bitrate read.
                if(maxPercent == 0.0D) {
                    try {
                        peerStorage.setRateOut(0.0D);
                    } catch(Exception e) {
                    }
                }

                Logger.verbose(LogTags.CORE, "New max upload percent value : " + settings.getMaxUploadPercent());
            } catch(Exception e) {
                StringBuilder errorMsgBuilder = new StringBuilder("Error setting max upload percent: ");
                errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
                StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
            }
        }

    }

    /**
     * Registering and removing listeners, here and below, never throws; failures are logged with
     * the message and the stack trace.
     */
    public void registerAnalyticsListener(AnalyticsListener l) {
        try {
            factory.getMetricsReporter().registerListener(l);
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error registering analytics listener: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public void addCDNUrlListener(SelectionListener l) {
        try {
            factory.getSelectorFacade().addSelectionListener(l);
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error adding CDN URL listener: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public void removeCDNUrlListener(SelectionListener l) {
        try {
            factory.getSelectorFacade().removeSelectionListener(l);
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error removing CDN URL listener: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public void addCDNStatListener(EstimatesListener l) {
        try {
            factory.getSelectorFacade().addEstimatesListener(l);
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error adding CDN stat listener: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public void removeCDNStatListener(EstimatesListener l) {
        try {
            factory.getSelectorFacade().removeEstimatesListener(l);
        } catch(Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error removing CDN stat listener: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public SelectorFacade getCdnSelector() {
        try {
            // Returns null instead of throwing when the context is unavailable, for example after
            // release.
            return factory.getSelectorFacade();
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * After release the context is null, so this getter and the ones below catch the resulting
     * exception and return their fallback value.
     */
    public double getDataPeer() {
        try {
            return factory.getMetricsReporter().getDataPeer() ;
        } catch(Exception e) {
            return 0D;
        }
    }
    public double getDataCDN() {
        try {
            return factory.getMetricsReporter().getDataCdn() ;
        } catch(Exception e) {
            return 0D;
        }
    }

    public int getPeerConnected() {
        try {
            // Returns 0 when any call in the chain from the context to the peer manager fails.
            return factory.getP2PNode().engine.getPeerManager().getConnectedPeers().size();
        } catch(Exception e) {
            return 0;
        }
    }

    public double getEnergySavedInWh() {
        try {
            return factory.getMetricsReporter().getEnergySavedInWh();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getEnergySavedInWatercL() {
        try {
            return factory.getMetricsReporter().getEnergySavedInWatercL();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getEnergySavedInLight() {
        try {
            return factory.getMetricsReporter().getEnergySavedInLight();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getEnergySavedInCO2g() {
        try {
            return factory.getMetricsReporter().getEnergySavedInCO2g();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getEnergySavedSentInWh() {
        try {
            return factory.getMetricsReporter().getEnergySavedSentInWh();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getEnergySavedReceivedInWh() {
        try {
            return factory.getMetricsReporter().getEnergySavedReceivedInWh();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getDataSent() {
        try {
            return factory.getMetricsReporter().getDataSent();
        } catch(Exception e) {
            return 0D;
        }
    }

    public ArrayList<String> getListPeerConnected() {
        try {
            // Returns the peer manager's list as it is given, or a new empty list on failure.
            return factory.getP2PNode().engine.getPeerManager().getConnectedPeerIds();
        } catch(Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Gives the percentage of total data that came from peers.
     */
    public float getP2PPercent() {
        try {
            Double p2pPercent = 0d;
            long peerData = factory.getMetricsReporter().getDataPeer();
            long cdnData = factory.getMetricsReporter().getDataCdn();
            // The long totals guard against division by zero; when both are 0, the result stays 0.
            // For example, 300 from peers and 700 from the CDN gives 300 / 1000 * 100 = 30.0.
            if(peerData + cdnData != 0) {
                // The ratio is computed through getDataPeer and getDataCDN, which read the same
                // reporter values as doubles.
                p2pPercent = Double.valueOf((double) getDataPeer() / (double) (getDataPeer() + getDataCDN()) * 1d * 100d);
            }
            return p2pPercent.floatValue();
        } catch(Exception e) {
            return 0F;
        }
    }

    public double getGreenScore() {
        try {
            return factory.getMetricsReporter().getGreenScore();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getBuffer() {
        try {
            // The value comes straight from the context's buffer service; the result is 0 if that
            // service is absent or fails.
            return factory.getBufferService().getCurrentBuffer();
        } catch(Exception e) {
            return 0D;
        }
    }

    public double getLatency() {
        try {
            // The buffer service's long latency is widened to double; the result is 0 on failure.
            return factory.getBufferService().getCurrentLatency();
        } catch(Exception e) {
            return 0D;
        }
    }

    public int getCurrentTargetQuality() {
        try {
            // Reads the store entry videoQuality with a default of -1; a failed lookup or cast
            // also yields -1.
            return (int) factory.getStore().getOrDefault("videoQuality", -1);
        } catch(Exception e) {
            return -1;
        }
    }

    public void release() {
        try {
            Logger.info(LogTags.CORE, "Releasing DRARIBEX Core resources");
            
            // The state is set first, so the load overloads refuse new downloads from this point
            // on.
            this.state = DRARIBEX_STATE.RELEASE;
            
            // P2P teardown runs only when the P2P flag is set, and activateP2P acts only while the
            // activated flag is true.
            if (factory != null && factory.getGeneralSettings() != null && factory.getGeneralSettings().getP2pActivated()) {
                Logger.debug(LogTags.CORE, "Deactivating P2P before release");
                activateP2P(false);
            }
            
            // Because of the null check, a second release skips context teardown.
            if (factory != null) {
                factory.release();
                factory = null;
            }
            
            context = null;
            
            p2pSupported = false;
            
            Logger.info(LogTags.CORE, "DRARIBEX Core resources have been released");
        } catch (Exception e) {
            StringBuilder errorMsgBuilder = new StringBuilder("Error releasing DRARIBEX Core resources: ");
            errorMsgBuilder = ExceptionMessages.appendExceptionMessage(e, errorMsgBuilder, " Trace: ");
            StackTraceLogger.logStackTraceError(e, errorMsgBuilder, LogTags.CORE);
        }
    }

    public PluginContext getFactory() {
        // This is null after release.
        return factory;
    }

    /**
     * Downloads the given URI, retrying while the result is null.
     * @param uri URI to download
     * @return Payload downloaded, or null if released or every attempt returned null
     * @throws InvalidHTTPResponseException on an invalid HTTP response
     */
    public DataPayload load(Uri uri) throws InvalidHTTPResponseException {

        // Once the core is released, the download is refused and null is returned before the
        // nulled context is touched.
        if(state == DRARIBEX_STATE.RELEASE) {
            Logger.error("C.CORE", "DRARIBEX has been released but Exoplayer sent request to download. Does Exoplayer instance has been released BEFORE DRARIBEX plugin ? ");
            return null;
        }

        int attempt = 1;
        // -1 is passed for both range arguments, where the ranged overload passes the caller's
        // offset and length.
        DataPayload pl = factory.getDownloader().download(uri, null, -1, -1) ;
        // Only a null result triggers a retry; an exception from download leaves the method at
        // once.
        while (pl == null && attempt <= maxRetryNumber) {
            attempt++ ;
            Logger.warn(LogTags.CORE, "NULL result after load uri, retrying to load");
            pl = factory.getDownloader().download(uri, null, -1, -1) ;
        }
        if(pl == null) {
            Logger.error(LogTags.CORE, "Download result always null after multiple try, is the URL correct ?") ;
        } else {
            // An aborted payload is logged but still returned to the caller.
            if("aborted".equals(pl.getContentType())) {
                Logger.info(LogTags.CORE, "Request has been aborted");
            }
        }

        return pl ;

    }

    public DataPayload load(Uri uri, BlockingQueueInputStream stream) throws InvalidHTTPResponseException {

        // Makes a single attempt with the caller's stream, with no retry loop and no logging of a
        // null result.
        if(state == DRARIBEX_STATE.RELEASE) {
            Logger.error("C.CORE", "DRARIBEX has been released but Exoplayer sent request to download.  Does Exoplayer instance has been released BEFORE DRARIBEX plugin ?");
            return null;
        }

        return factory.getDownloader().download(uri, stream, -1, -1) ;

    }

    /**
     * Downloads the given byte range of the URI, retrying while the result is null.
     * @param uri URI to download
     * @param rangeOffset start of the range
     * @param rangeLength length of the range
     * @return Payload downloaded, or null if released or every attempt returned null
     */
    public DataPayload load(Uri uri, long rangeOffset, long rangeLength) throws InvalidHTTPResponseException {

        // Uses the same release guard and retry loop as the first overload, with the caller's
        // range; the aborted content type is not checked here.
        if(state == DRARIBEX_STATE.RELEASE) {
            Logger.error("C.CORE", "DRARIBEX has been released but Exoplayer sent request to download. Does Exoplayer instance has been released BEFORE DRARIBEX plugin ? ");
            return null;
        }

        int attempt = 1;
        DataPayload pl = factory.getDownloader().download(uri, null, rangeOffset, rangeLength) ;
        while (pl == null && attempt <= maxRetryNumber) {
            attempt++ ;
            Logger.warn(LogTags.CORE, "NULL result after load uri, retrying to load");
            pl = factory.getDownloader().download(uri, null, rangeOffset, rangeLength) ;
        }
        if(pl == null) {
            Logger.error(LogTags.CORE, "Download result always null after multiple try, is the URL correct ?") ;
        }

        return pl ;

    }

    /**
     * ACTIVATING holds during construction, ACTIVATE afterwards, and RELEASE once release runs;
     * nothing in this class moves the state back from RELEASE.
     */
    public enum DRARIBEX_STATE {
        ACTIVATING,
        ACTIVATE,
        RELEASE
    }

}
