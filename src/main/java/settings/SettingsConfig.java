/*
 * Startup settings built only through the nested Builder: new Builder with a plugin key, an
 * optional withVideoId, then build, whose private constructor copies the builder's fields into
 * this object. Among the shown Builder methods only the plugin key and video ID can be set, so
 * every other value comes from the Builder's defaults unless package code assigns its fields.
 * Getters expose the values, and toString renders a subset with Guava's MoreObjects helper.
 */
package settings;

import adaptive.engine.CdnConfig;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;

public class SettingsConfig {
    String videoId = "";
    String pluginKey = "";
    /**
     * The constructor never assigns analyticsUrl, withCredentials, cmsdEnabled or cmsdBitrate, so
     * they keep these initial values.
     */
    String analyticsUrl = "";
    String analyticsVideoId = "";
    boolean activated = true;
    boolean withCredentials = false;
    boolean externalLive = false;
    boolean p2pActivated = true;
    /**
     * Default 0.5 here and in the Builder, unlike the 1.0 GeneralSettings starts with;
     * latencyThreshold likewise is 200 here against 500 there.
     */
    double maxUploadPercent = 0.5;
    String controller = "";
    boolean checkUrls = false;
    String ignoreTokenInUrls = "";
    boolean sendingActivated = true;
    boolean cellularActivated = true;
    int logLevel = 2;
    boolean lowLatency = false;
    String lowLatencyMode = "default";
    double latencyThreshold = 200.0;
    String logPrefix = "";
    boolean cmsdEnabled = false;
    String cdnBaseUrl = "";
    /**
     * Has no initializer; the constructor sets it to the Builder's list, which starts as a new
     * empty list.
     */
    ArrayList<String> cdnUrls;
    boolean cmsdBitrate = false;
    boolean debugMode = false;
    private int maxMemoryAllocation = 64;
    private int numberOfSegmentsToKeep = 20;
    private boolean validateData = false;
    private List<CdnConfig> cdnConfigs;
    String videoUrl = "";
    String platformName = "";
    String userId = "";
    String contentId = "";
    String playerName = "";
    String playerVersion = "";
    boolean autoStart = true;
    int maxRetries = 3;
    boolean liveMode = false;
    int maxPeers = 10;
    String networkType = "";
    int requestTimeout = 10000;
    boolean statsEnabled = false;

    /**
     * Copies by plain assignment, so cdnUrls and cdnConfigs are the same list objects the Builder
     * holds; two configs built from one Builder share them.
     */
    private SettingsConfig(Builder builder) {
        pluginKey = builder.pluginKey;
        videoId = builder.videoId;
        analyticsVideoId = builder.analyticsVideoId;
        activated = builder.activated;
        externalLive = builder.externalLive;
        p2pActivated = builder.p2pActivated;
        maxUploadPercent = builder.maxUploadPercent;
        controller = builder.controller;
        checkUrls = builder.checkUrls;
        ignoreTokenInUrls = builder.ignoreTokenInUrls;
        sendingActivated = builder.sendingActivated;
        cellularActivated = builder.cellularActivated;
        cdnBaseUrl = builder.cdnBaseUrl;
        cdnUrls = builder.cdnUrls;
        logLevel = builder.logLevel;
        lowLatency = builder.lowLatency;
        lowLatencyMode = builder.lowLatencyMode;
        latencyThreshold = builder.latencyThreshold;
        debugMode = builder.debugMode;
        validateData = builder.validateData;
        maxMemoryAllocation = builder.maxMemoryAllocation;
        numberOfSegmentsToKeep = builder.numberOfSegmentsToKeep;
        logPrefix = builder.logPrefix;
        cdnConfigs = Builder.getCdnConfigs(builder);
        videoUrl = builder.videoUrl;
        platformName = builder.platformName;
        userId = builder.userId;
        contentId = builder.contentId;
        playerName = builder.playerName;
        playerVersion = builder.playerVersion;
        autoStart = builder.autoStart;
        maxRetries = builder.maxRetries;
        liveMode = builder.liveMode;
        maxPeers = builder.maxPeers;
        networkType = builder.networkType;
        requestTimeout = builder.requestTimeout;
        statsEnabled = builder.statsEnabled;
    }

    public String getAnalyticsUrl() {
        return analyticsUrl;
    }

    public String getAnalyticsVideoId() {
        return analyticsVideoId;
    }

    /**
     * Returns the shared list itself, so a caller's changes also reach the Builder and any other
     * config built from it.
     */
    public List<CdnConfig> getCdnConfigs() {
        return cdnConfigs;
    }

    public boolean getCheckUrls() {
        return checkUrls;
    }

    /**
     * Returns the list shared with the Builder, not a copy.
     */
    public ArrayList<String> getCdnUrls() {
        return cdnUrls;
    }

    public String getIgnoreTokenInUrls() {
        return ignoreTokenInUrls;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogPrefix() {
        return logPrefix;
    }

    public String getLowLatencyMode() {
        return lowLatencyMode;
    }

    public int getMaxMemoryAllocation() {
        return maxMemoryAllocation;
    }

    public double getMaxUploadPercent() {
        return maxUploadPercent;
    }

    public int getNumberOfSegmentsToKeep() {
        return numberOfSegmentsToKeep;
    }

    public String getCdnBaseUrl() {
        return cdnBaseUrl;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getController() {
        return controller;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean getActivated() {
        return activated;
    }

    public boolean getCellularActivated() {
        return cellularActivated;
    }

    public boolean getCmsdBitrate() {
        return cmsdBitrate;
    }

    public boolean getLowLatency() {
        return lowLatency;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public boolean getP2pActivated() {
        return p2pActivated;
    }

    public boolean getSendingActivated() {
        return sendingActivated;
    }

    public boolean getValidateData() {
        return validateData;
    }

    public boolean getWithCredentials() {
        return withCredentials;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean getLiveMode() {
        return liveMode;
    }

    public int getMaxPeers() {
        return maxPeers;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public boolean getStatsEnabled() {
        return statsEnabled;
    }

    /**
     * Renders 22 entries in Guava's ClassName{key=value, ...} form; the entry labelled cdnUrls
     * prints cdnConfigs, and fields such as videoUrl, userId, maxRetries and maxPeers are left
     * out. The plugin key is included as is.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("videoID", videoId)
                .add("acmecastKey", pluginKey)
                .add("analyticsURL", analyticsUrl)
                .add("analyticsVideoID", analyticsVideoId)
                .add("activated", activated)
                .add("withCredentials", withCredentials)
                .add("externalLive", externalLive)
                .add("p2pActivated", p2pActivated)
                .add("maxUploadPercent", maxUploadPercent)
                .add("controller", controller)
                .add("checkUrls", checkUrls)
                .add("ignoreTokenInUrls", ignoreTokenInUrls)
                .add("sendingActivated", sendingActivated)
                .add("cellularActivated", cellularActivated)
                .add("logLevel", logLevel)
                .add("lowLatency", lowLatency)
                .add("lowLatencyMode", lowLatencyMode)
                .add("cmsdBitrate", cmsdBitrate)
                .add("maxMemoryAllocation", maxMemoryAllocation)
                .add("numberOfSegmentsToKeep", numberOfSegmentsToKeep)
                .add("logPrefix", logPrefix)
                .add("cdnUrls", cdnConfigs)
                .toString();
    }

    /**
     * Starts with the same defaults as the SettingsConfig field initializers, except that its
     * cdnUrls and cdnConfigs begin as new empty lists.
     */
    public static class Builder {
        String videoId = "";
        String pluginKey = "";
        String analyticsVideoId = "";
        boolean activated = true;
        boolean externalLive = false;
        boolean p2pActivated = true;
        double maxUploadPercent = 0.5;
        String controller =  "";
        boolean checkUrls = false;
        String ignoreTokenInUrls = "";
        boolean sendingActivated = true;
        boolean cellularActivated = true;
        int logLevel = 2;
        boolean lowLatency = false;
        String lowLatencyMode = "default";
        double latencyThreshold = 200.0;
        boolean cmsdEnabled = false;
        int maxMemoryAllocation = 64;
        int numberOfSegmentsToKeep = 20;
        String logPrefix = "";
        String cdnBaseUrl = "";
        ArrayList<String> cdnUrls = new ArrayList<>();
        boolean debugMode =  false;
        boolean validateData = false;
        private List<CdnConfig> cdnConfigs = new ArrayList<>();
        String videoUrl = "";
        String platformName = "";
        String userId = "";
        String contentId = "";
        String playerName = "";
        String playerVersion = "";
        boolean autoStart = true;
        int maxRetries = 3;
        boolean liveMode = false;
        int maxPeers = 10;
        String networkType = "";
        int requestTimeout = 10000;
        boolean statsEnabled = false;

        /**
         * The key is stored as given; unlike withVideoId, a null is not replaced.
         */
        public Builder(String pluginKey) {
            this.pluginKey = pluginKey;
        }

        /**
         * A null argument keeps the current value, which is empty unless an earlier call set it;
         * returns this for chaining.
         */
        public Builder withVideoId(String videoId) {
            this.videoId = videoId != null ? videoId : this.videoId;
            return this;
        }

        /**
         * Returns the Builder's own list, not a copy.
         */
        public static List<CdnConfig> getCdnConfigs(Builder builder) {
            return builder.cdnConfigs;
        }

        /**
         * Each call makes a new config, and all configs from one Builder share its lists.
         */
        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
