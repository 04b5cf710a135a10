/*
 * Holds the engine's shared services as mutable fields: the core fills them through the setters,
 * and each part reads the others back through the getters. A getter therefore returns null until
 * its setter has run. Some services are also reached under a second name: getSettings returns the
 * variable settings, getStore the key-value store and getDownloader the request registry.
 * initialize only fills in a missing key-value store. release shuts down the services that need it
 * and then clears every field, so the object must be filled again before reuse.
 */
package core;

import adaptive.engine.SelectorFacade;
import adaptive.engine.StreamSelector;

import android.content.Context;

import app.analytics.MetricsCollector;
import app.analytics.MetricsReporter;
import app.analytics.UtilsService;
import app.analytics.VerifyDataService;
import app.dash.ManifestParser;
import app.dash.ManifestHolder;
import app.p2p2.P2PNode;

import com.draribex.plugin.adapters.base.BufferServiceBase;
import com.draribex.plugin.core.decision.DecisionManager;

import download.RequestRegistry;

import settings.GeneralSettings;
import settings.VariableSettings;

import store.KeyValueStore;

/**
 * The engine's services, built by the core and handed to every part that needs another.
 */
public class PluginContext {
    /**
     * The Android context; release drops this reference together with the services.
     */
    private Context context;
    private GeneralSettings generalSettings;
    private VariableSettings variableSettings;
    private KeyValueStore keyValueStore;
    private ManifestHolder manifestHolder;
    private UtilsService utilsService;
    private StreamSelector streamSelector;
    private SelectorFacade selectorFacade;
    private BufferServiceBase bufferService;
    private ManifestParser manifestParser;
    private MetricsReporter metricsReporter;
    private VerifyDataService verifyDataService;
    private RequestRegistry requestRegistry;
    private DecisionManager decisionManager;
    private MetricsCollector metricsCollector;
    private P2PNode p2pNode;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    public VariableSettings getVariableSettings() {
        return variableSettings;
    }

    /** The network settings: what the loaders read as their settings. */
    public VariableSettings getSettings() {
        // Returns the same field as getVariableSettings; both names read the one object given to
        // setVariableSettings.
        return variableSettings;
    }

    public void setVariableSettings(VariableSettings variableSettings) {
        this.variableSettings = variableSettings;
    }

    public KeyValueStore getStore() {
        // Stays null until setKeyValueStore or initialize provides a store.
        return keyValueStore;
    }

    public void setKeyValueStore(KeyValueStore keyValueStore) {
        this.keyValueStore = keyValueStore;
    }

    public ManifestHolder getManifestHolder() {
        return manifestHolder;
    }

    public void setManifestHolder(ManifestHolder manifestHolder) {
        this.manifestHolder = manifestHolder;
    }

    public UtilsService getUtilsService() {
        return utilsService;
    }

    public void setUtilsService(UtilsService utilsService) {
        this.utilsService = utilsService;
    }

    public StreamSelector getStreamSelector() {
        return streamSelector;
    }

    public void setStreamSelector(StreamSelector streamSelector) {
        this.streamSelector = streamSelector;
    }

    public SelectorFacade getSelectorFacade() {
        return selectorFacade;
    }

    public void setSelectorFacade(SelectorFacade selectorFacade) {
        this.selectorFacade = selectorFacade;
    }

    public BufferServiceBase getBufferService() {
        return bufferService;
    }

    public void setBufferService(BufferServiceBase bufferService) {
        this.bufferService = bufferService;
    }

    public ManifestParser getManifestParser() {
        return manifestParser;
    }

    public void setManifestParser(ManifestParser manifestParser) {
        this.manifestParser = manifestParser;
    }

    public VerifyDataService getVerifyDataService() {
        return verifyDataService;
    }

    public void setVerifyDataService(VerifyDataService verifyDataService) {
        this.verifyDataService = verifyDataService;
    }

    public MetricsReporter getMetricsReporter() {
        return metricsReporter;
    }

    public void setMetricsReporter(MetricsReporter metricsReporter) {
        this.metricsReporter = metricsReporter;
    }

    /** Makes sure the shared store exists before a part that reads it starts. */
    public void initialize() {
        // A store that is already set is kept, so calling initialize twice, or after
        // setKeyValueStore, never replaces a store that parts have already read.
        if (keyValueStore == null) keyValueStore = new KeyValueStore();
    }

    /** The request registry: what downloads a resource for the player. */
    public RequestRegistry getDownloader() {
        return requestRegistry;
    }

    public void setRequestRegistry(RequestRegistry requestRegistry) {
        this.requestRegistry = requestRegistry;
    }

    public DecisionManager getDecisionManager() {
        return decisionManager;
    }

    public void setDecisionManager(DecisionManager decisionManager) {
        this.decisionManager = decisionManager;
    }

    public MetricsCollector getMetricsCollector() {
        return metricsCollector;
    }

    public void setMetricsCollector(MetricsCollector metricsCollector) {
        this.metricsCollector = metricsCollector;
    }

    public P2PNode getP2PNode() {
        return p2pNode;
    }

    public void setP2PNode(P2PNode p2pNode) {
        this.p2pNode = p2pNode;
    }

    /** Releases every service it holds and forgets them. */
    public void release() {
        // Nine services get a shutdown call: seven get release, the peer-to-peer node gets close
        // and the decision manager gets release. The request registry, metrics collector, metrics
        // reporter, store, selectors and context are only dropped.
        if (bufferService != null) bufferService.release();
        if (utilsService != null) utilsService.release();
        if (manifestHolder != null) manifestHolder.release();
        if (variableSettings != null) variableSettings.release();
        if (generalSettings != null) generalSettings.release();
        if (manifestParser != null) manifestParser.release();
        if (verifyDataService != null) verifyDataService.release();
        // The peer-to-peer node is closed only after both settings objects have been released, and
        // before the decision manager.
        if (p2pNode != null) p2pNode.close();
        if (decisionManager != null) decisionManager.release();
        // Clearing starts only after all the shutdown calls, so each service can still be reached
        // through this object while the others shut down.
        p2pNode = null;
        decisionManager = null;
        requestRegistry = null;
        metricsCollector = null;
        manifestParser = null;
        metricsReporter = null;
        verifyDataService = null;
        bufferService = null;
        utilsService = null;
        manifestHolder = null;
        variableSettings = null;
        generalSettings = null;
        keyValueStore = null;
        streamSelector = null;
        selectorFacade = null;
        // From here on every getter returns null until the setters run again; initialize would
        // then create a new store.
        context = null;
    }
}
