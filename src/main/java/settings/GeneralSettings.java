/*
 * Holds the live settings of one plugin session and answers the runtime questions built on them.
 * Setters fill the fields, and loadExclusionRules turns a JSON array into TemplateParam rules that
 * isAllowed later tests against a request's segment number, timestamp or URL, or against the
 * current UTC clock. shouldSend refreshes the cached cellular flag through updateCellularState
 * before deciding whether uploads may go out, so it needs a PluginContext whose Android Context is
 * set. release restores most scalar fields to their defaults and sets the bitrate weight,
 * exclusion rule and CDN URL collections to null.
 */
package settings;

import adaptive.engine.CdnConfig;
import adaptive.engine.TemplateParam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import common.Logger;
import core.PluginContext;

public class GeneralSettings {
    /**
     * A random UUID made once per instance; it is final, so release leaves it unchanged and only a
     * new instance gets a new one.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private String videoId = "";
    private String pluginKey = "";
    private int logLevel = 2;
    private Boolean checkUrls = false;
    private Boolean withCredentials = false;
    /**
     * Used as a regular expression, not a literal token: stripIgnoredTokens deletes every match of
     * it from a URL.
     */
    private String ignoreTokenInUrls = "";
    private String analyticsVideoId = "";
    private String analyticsUrl = "";
    private boolean activated = true;
    private boolean p2pActivated = true;
    /**
     * Taken from a JVM system property when the instance is created, with a fixed WebSocket URL as
     * fallback; release sets it to an empty string rather than back to this default.
     */
    private String tracker = System.getProperty("draribex.tracker.url", "wss://controller-ws.acmecast.example/");
    private boolean sendingActivated = true;
    private boolean cellularActivated = true;
    /**
     * Starts with weight 1.0 for each of video, audio, text and other; release sets it to null,
     * after which getBitrateWeights returns null.
     */
    private HashMap<String, Double> bitrateWeights = createDefaultBitrateWeights();
    /** Segment duration in seconds by media type, for how far a peer may be behind or ahead. */
    private final HashMap<String, Double> segmentDurations = new HashMap<>();
    /**
     * A value of exactly 0 makes shouldSend return false; any other value only affects code that
     * reads it through the getter.
     */
    private double maxUploadPercent = 1.0;
    /**
     * Replaced, not appended to, by loadExclusionRules; isAllowed scans it in insertion order and
     * stops at the first rule that refuses.
     */
    private ArrayList<TemplateParam> exclusionRules = new ArrayList<>();
    /**
     * Package-private with no setter, so only code in the settings package can change it; release
     * sets it back to false.
     */
    boolean ready = false;
    /**
     * Last network type seen by updateCellularState; it keeps its old value when the active
     * network is neither Wi-Fi nor mobile, or when none is active.
     */
    private boolean usingCellular = false;
    private boolean lowLatency = false;
    private double bufferSizeMinimum = 2000;
    private boolean streamingEnabled = false;
    private String videoUrl = "";
    private String platformName = "";
    private String userId = "";
    private String contentId = "";
    private String playerName = "";
    private String playerVersion = "";
    private boolean autoStart = true;
    private int maxRetries = 3;
    private boolean liveMode = false;
    private int maxPeers = 10;
    private String networkType = "";
    private int requestTimeout = 10000;
    private boolean statsEnabled = false;
    private String lowLatencyMode = "default";
    private boolean cmsdBitrate = true;
    private boolean debugMode = false;
    private int maxMemoryAllocation = 64;
    private int numberOfSegmentsToKeep = 20;
    private double latencyThreshold = 500.0;
    String cdnBaseUrl = "";
    /**
     * Package-private like cdnBaseUrl; setCdnUrls stores the caller's list itself, so later
     * changes by the caller show through getCdnUrls.
     */
    ArrayList<String> cdnUrls = new ArrayList<>();
    private boolean validateData = false;
    private boolean enabled = true;
    public boolean started = false;
    public String logPrefix = "";
    private List<CdnConfig> cdnConfigs =  new ArrayList<>();

    /**
     * Called from the field initializer, so each instance gets its own map and changes to one
     * never reach another.
     */
    private HashMap<String, Double> createDefaultBitrateWeights() {
        HashMap<String, Double> weights = new HashMap<>();
        weights.put("video", 1.0);
        weights.put("audio", 1.0);
        weights.put("text", 1.0);
        weights.put("other", 1.0);
        return weights;
    }

    public boolean getReady() { return ready; }
    public boolean getEnabled() { return enabled; }
    public boolean getValidateData() { return validateData; }

    /**
     * Clears each collection before nulling it, then returns strings to empty and flags and
     * numbers to their field defaults; lowLatencyMode and tracker become empty instead of their
     * initial values. Fields such as videoUrl, segmentDurations, cdnConfigs and sessionId are not
     * touched. An exception part-way is logged and leaves the remaining fields as they were.
     */
    public void release() {
        try {
            Logger.info("GENERAL_SETTINGS", "Releasing GeneralSettings resources");

            if (bitrateWeights != null) {
                bitrateWeights.clear();
                bitrateWeights = null;
            }

            if (exclusionRules != null) {
                exclusionRules.clear();
                exclusionRules = null;
            }

            if (cdnUrls != null) {
                cdnUrls.clear();
                cdnUrls = null;
            }

            videoId = "";
            pluginKey = "";
            analyticsVideoId = "";
            analyticsUrl = "";
            lowLatencyMode = "";
            tracker = "";
            ignoreTokenInUrls = "";
            cdnBaseUrl = "";
            logPrefix = "";

            // Assigned directly, so unlike setLogLevel this does not change the shared
            // Logger.level.
            logLevel = 2;
            checkUrls = false;
            withCredentials = false;
            activated = true;
            p2pActivated = true;
            sendingActivated = true;
            cellularActivated = true;
            maxUploadPercent = 1.0;
            ready = false;
            usingCellular = false;
            lowLatency = false;
            cmsdBitrate = true;
            debugMode = false;
            maxMemoryAllocation = 64;
            numberOfSegmentsToKeep = 20;
            latencyThreshold = 500.0;
            validateData = false;
            enabled = true;
            started = false;

            Logger.info("GENERAL_SETTINGS", "GeneralSettings resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing GeneralSettings resources: "),
                    "GENERAL_SETTINGS");
        }
    }

    public void setActivated(boolean activated) { this.activated = activated; }
    public void setAnalyticsUrl(String analyticsUrl) { this.analyticsUrl = analyticsUrl; }
    public void setAnalyticsVideoId(String analyticsVideoId) { this.analyticsVideoId = analyticsVideoId; }
    /**
     * Stores the caller's list by reference; no copy is made.
     */
    public void setCdnConfigs(List<CdnConfig> cdnConfigs) { this.cdnConfigs = cdnConfigs; }
    public void setCellularActivated(boolean cellularActivated) { this.cellularActivated = cellularActivated; }
    public void setCheckUrls(Boolean checkUrls) { this.checkUrls = checkUrls; }
    public void setCmsdBitrate(boolean cmsdBitrate) { this.cmsdBitrate = cmsdBitrate; }
    public void setCdnUrls(ArrayList<String> cdnUrls) { this.cdnUrls = cdnUrls; }
    public void setIgnoreTokenInUrls(String ignoreTokenInUrls) { this.ignoreTokenInUrls = ignoreTokenInUrls; }

    /**
     * Also writes the static Logger.level, so the new level reaches the shared logger and not just
     * this instance's field.
     */
    public void setLogLevel(int level) {
        this.logLevel = level;
        Logger.level = level;
    }

    public void setLogPrefix(String logPrefix) { this.logPrefix = logPrefix; }
    public void setLowLatency(boolean lowLatency) { this.lowLatency = lowLatency; }
    public void setLatencyThreshold(double threshold) { this.latencyThreshold = threshold; }
    public void setLowLatencyMode(String lowLatencyMode) { this.lowLatencyMode = lowLatencyMode; }
    public void setMaxMemoryAllocation(int max) { this.maxMemoryAllocation = max; }
    public void setMaxUploadPercent(double percent) { this.maxUploadPercent = percent; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public void setNumberOfSegmentsToKeep(int number) { this.numberOfSegmentsToKeep = number; }
    public void setCdnBaseUrl(String cdnBaseUrl) { this.cdnBaseUrl = cdnBaseUrl; }
    public void setP2pActivated(boolean p2pActivated) { this.p2pActivated = p2pActivated; }

    /**
     * Clears current rules first, so an empty array leaves no rules and isAllowed then returns
     * true for everything. Each element needs all five keys start, end, type, urlTemplate and
     * isExclude; a missing key skips that element silently, and a complete one must still pass
     * TemplateParam.isValid. isExclude falls back to true when its value is not a boolean or
     * boolean string.
     */
    public void loadExclusionRules(JSONArray rules) {
        exclusionRules.clear();
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (!rule.has("start") || !rule.has("end") || !rule.has("type") ||
                    !rule.has("urlTemplate") || !rule.has("isExclude")) {
                continue;
            }

            TemplateParam param = new TemplateParam(
                    rule.optString("start"),
                    rule.optString("end"),
                    rule.optString("type"),
                    rule.optBoolean("isExclude", true),
                    rule.optString("urlTemplate")
            );

            if (param.isValid()) {
                exclusionRules.add(param);
            }
        }
    }

    public void setPluginKey(String pluginKey) { this.pluginKey = pluginKey; }

    /**
     * Asks Android's ConnectivityManager for the active network: Wi-Fi clears the flag, mobile
     * sets it, and any other type, no active network or a missing service keeps the previous
     * value, which starts false. Returns the flag as it stands afterwards.
     */
    public boolean updateCellularState(PluginContext ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    usingCellular = false;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    usingCellular = true;
                }
            }
        }

        return usingCellular;
    }

    public void setSendingActivated(boolean sendingActivated) { this.sendingActivated = sendingActivated; }
    public void setTracker(String tracker) { this.tracker = tracker; }
    public String getAnalyticsUrl() { return analyticsUrl; }
    public void setValidateData(boolean enabled) { this.validateData = enabled; }
    public String getAnalyticsVideoId() { return analyticsVideoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public Boolean getCheckUrls() { return checkUrls; }
    public void setWithCredentials(Boolean withCredentials) { this.withCredentials = withCredentials; }
    public ArrayList<String> getCdnUrls() { return cdnUrls; }

    /**
     * Refreshes the cellular flag, then refuses if sending is off or the upload share is zero;
     * otherwise cellular only blocks when not allowed. Example: sending on, maxUploadPercent 0.5,
     * on mobile with cellularActivated false gives !true || false = false; the same settings on
     * Wi-Fi give true.
     */
    public boolean shouldSend(PluginContext ctx) {
        updateCellularState(ctx);
        if (!sendingActivated) return false;
        if (maxUploadPercent == 0) return false;
        return !usingCellular || cellularActivated;
    }

    /**
     * Builds one newline-separated label and value block under three banner lines, for logging;
     * bitrate weights, exclusion rules and CDN lists are not included.
     */
    public String describe() {
        return "-------------------------------\n" +
                "--------ACMECAST CONFIG--------\n" +
                "-------------------------------\n" +
                "Activated : " + activated + "\n" +
                "Analytics URL : " + analyticsUrl + "\n" +
                "Analytics Video ID : " + analyticsVideoId + "\n" +
                "Cellular activated : " + cellularActivated + "\n" +
                "Check Urls : " + checkUrls + "\n" +
                "CMSD Bitrate : " + cmsdBitrate + "\n" +
                "Ignore Token in URLs : " + ignoreTokenInUrls + "\n" +
                "Log Level : " + logLevel + "\n" +
                "Low Latency: " + lowLatency + "\n" +
                "Low Latency Mode : " + lowLatencyMode + "\n" +
                "Max Upload Percent : " + maxUploadPercent + "\n" +
                "P2P activated : " + p2pActivated + "\n" +
                "Sending activated : " + sendingActivated + "\n" +
                "Acmecast Activated : " + activated + "\n" +
                "ACMECAST Key: " + pluginKey + "\n" +
                "Tracker: " + tracker + "\n" +
                "Video ID: " + videoId + "\n" +
                "With Credentials: " + withCredentials + "\n" +
                "maxMemoryAllocation" + maxMemoryAllocation + "\n" +
                "numberOfSegmentsToKeep" + numberOfSegmentsToKeep + "\n" +
                "logPrefix: " + logPrefix + "\n";
    }

    /**
     * Treats ignoreTokenInUrls as a regex and deletes every match; an invalid pattern is caught,
     * logged under TransformUrl, and the URL comes back unchanged. Example: pattern token=[^&]*
     * turns a?token=abc&x=1 into a?&x=1.
     */
    public String stripIgnoredTokens(String url) {
        try {
            url = url.replaceAll(ignoreTokenInUrls, "");
        } catch (Exception e) {
            Logger.error("TransformUrl", e.getMessage());
        }
        return url;
    }

    public String getIgnoreTokenInUrls() { return ignoreTokenInUrls; }

    // Returns false as soon as one exclusion rule applies to the given data.
    public boolean isAllowed(JSONObject data) {
        // Only Errors are caught here, not Exceptions; one thrown while scanning ends the loop and
        // the method falls through to true.
        try {
            for (int i = 0; i < exclusionRules.size(); i++) {
                TemplateParam rule = exclusionRules.get(i);

                // The range is inclusive at both ends: with a rule from 100 to 200, segments 100,
                // 150 and 200 are refused and 201 passes. A rule whose type matches but whose key
                // is absent from data is skipped.
                if (rule.getType().equals("segment") && data.has("segment")) {
                    if (rule.getFirstNumber() <= data.optLong("segment") &&
                            data.optLong("segment") <= rule.getSecondNumber()) {
                        return false;
                    }
                } else if (rule.getType().equals("timestamp") && data.has("timestamp")) {
                    // Same inclusive range test, against the timestamp value of data.
                    if (rule.getFirstNumber() <= data.optLong("timestamp") &&
                            data.optLong("timestamp") <= rule.getSecondNumber()) {
                        return false;
                    }
                } else if (rule.getType().equals("urlTemplate") && data.has("url")) {
                    String pattern = rule.getTemplate()
                            .replaceAll("[-/\\\\^$+?.()|\\[\\]{}]", "\\\\$0")
                            .replaceAll("\\*", ".*");
                    pattern = "^" + pattern + "$";

                    // With isRequired true a matching URL is refused; with isRequired false every
                    // URL that does not match is refused, so the template then acts as an allow
                    // pattern.
                    if ((data.optString("url").matches(pattern) && rule.isRequired()) ||
                            (!data.optString("url").matches(pattern) && !rule.isRequired())) {
                        return false;
                    }
                } else if (rule.getType().equals("time")) {
                    try {
                        Date now = new Date();
                        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        String firstValue = rule.getFirstValue();
                        String secondValue = rule.getSecondValue();

                        // Time-of-day form: all three times are placed on the same epoch day in
                        // UTC so only the clock part is compared. Example: a rule from 08:00:00 to
                        // 18:00:00 refuses at 12:30:00, while at exactly 08:00:00 the strict
                        // comparisons let the request pass.
                        if (firstValue.matches("^(\\d{2}:\\d{2}:\\d{2})$")) {
                            String currentTime = timeFormat.format(now);
                            Date startTime = dateTimeFormat.parse("1970-01-01T" + firstValue + "Z");
                            Date endTime = dateTimeFormat.parse("1970-01-01T" + secondValue + "Z");
                            Date current = dateTimeFormat.parse("1970-01-01T" + currentTime + "Z");

                            if (startTime.compareTo(current) < 0 && endTime.compareTo(current) > 0) {
                                return false;
                            }
                        } else {
                            // Otherwise both values must be full yyyy-MM-dd'T'HH:mm:ss'Z'
                            // timestamps and now must lie strictly between them; a value in any
                            // other form throws ParseException and only this rule is skipped.
                            Date startDate = dateTimeFormat.parse(firstValue);
                            Date endDate = dateTimeFormat.parse(secondValue);

                            if (startDate.compareTo(now) < 0 && endDate.compareTo(now) > 0) {
                                return false;
                            }
                        }
                    } catch (ParseException e) {
                        // Parse error - ignore this rule
                    }
                }
            }
        } catch (Error e) {
            // Unexpected error - ignore
        }

        return true;
    }

    /**
     * Returns the live map, not a copy, so callers that change it change these settings.
     */
    public HashMap<String, Double> getBitrateWeights() { return bitrateWeights; }
    /**
     * Returns the live map; no setter exists, so callers fill it through this reference, and
     * release leaves it as is.
     */
    public HashMap<String, Double> getSegmentDurations() { return segmentDurations; }
    public int getLogLevel() { return logLevel; }
    public String getLogPrefix() { return logPrefix; }
    public double getBufferSizeMinimum() { return bufferSizeMinimum; }
    public boolean isStreamingEnabled() { return streamingEnabled; }
    public void setStreamingEnabled(boolean streamingEnabled) { this.streamingEnabled = streamingEnabled; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setPlatformName(String platformName) { this.platformName = platformName; }
    public String getPlatformName() { return platformName; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getContentId() { return contentId; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerName() { return playerName; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public String getPlayerVersion() { return playerVersion; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
    public boolean getAutoStart() { return autoStart; }
    public void setMaxRetries(int maxRetries) { this.maxRetries = maxRetries; }
    public int getMaxRetries() { return maxRetries; }
    public void setLiveMode(boolean liveMode) { this.liveMode = liveMode; }
    public boolean getLiveMode() { return liveMode; }
    public void setMaxPeers(int maxPeers) { this.maxPeers = maxPeers; }
    public int getMaxPeers() { return maxPeers; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getNetworkType() { return networkType; }
    public void setRequestTimeout(int requestTimeout) { this.requestTimeout = requestTimeout; }
    public int getRequestTimeout() { return requestTimeout; }
    public void setStatsEnabled(boolean statsEnabled) { this.statsEnabled = statsEnabled; }
    public boolean getStatsEnabled() { return statsEnabled; }
    public double getLatencyThreshold() { return latencyThreshold; }
    public String getLowLatencyMode() { return lowLatencyMode; }
    public int getMaxMemoryAllocation() { return maxMemoryAllocation; }
    public double getMaxUploadPercent() { return maxUploadPercent; }
    public int getNumberOfSegmentsToKeep() { return numberOfSegmentsToKeep; }
    public String getCdnBaseUrl() { return cdnBaseUrl; }
    public String getSessionId() { return sessionId; }
    public String getPluginKey() { return pluginKey; }
    public String getTracker() { return tracker; }
    public String getVideoId() { return videoId; }
    public boolean getActivated() { return activated; }
    public boolean getCellularActivated() { return cellularActivated; }
    public boolean getLowLatency() { return lowLatency; }
    public boolean getDebugMode() { return debugMode; }
    public boolean getP2pActivated() { return p2pActivated; }
}
