/*
 * Keeps one WebSocket session open to a tracker and carries the plugin's side of the peer-to-peer
 * protocol over it. connect builds a fresh OkHttp client and opens the socket to the current
 * tracker URL. The listener callbacks then move the shared flags: onOpen sets connected, the uuid
 * reply sets joined, and onClosing or onFailure clear connected, set closed and rotate
 * trackerIndex. Every send method checks those flags before writing JSON to the socket. onMessage
 * dispatches on the "type" field of each incoming message; the handlers update peer storage, peer
 * connections and the general and variable settings held by the shared AppContext.
 */
package app.tracker;

import adaptive.engine.ClientInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.webrtc.PeerConnectionHandler;
import app.webrtc.PeersConnectionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import media.storage.PeerInfosStorage;
import media.storage.RankedPeer;

import settings.GeneralSettings;
import settings.VariableSettings;

import core.AppContext;
import common.LogTags;
import common.Logger;

/**
 * Extends WebSocketListener, so OkHttp calls back into this same object for open, close, failure
 * and message events on the socket that connect creates.
 */
public class TrackerClient extends WebSocketListener {

    /* --------------------------------*/
    /* Variables					*/
    /* --------------------------------*/

    private OkHttpClient httpClient;
    private final int timeoutMs = 120000;

    /**
     * Shared application context; every handler reads the plugin, settings, peer storage and
     * connection manager through it.
     */
    AppContext core;

    /**
     * True while no connection is wanted or none is up; it starts true, connect clears it, and
     * onMessage drops any message that arrives while it is set.
     */
    boolean closed;
    /**
     * Set only after the init message has been sent in reply to "uuid", and reset by onOpen; group
     * requests and leaveGroup are sent only while it is true.
     */
    boolean joined;

    /**
     * Kept apart from trackerUrls so an empty tracker list from the server can fall back to it.
     */
    String defaultTrackerUrl;
    /**
     * Candidate tracker URLs; it starts with the default URL and is replaced whenever a
     * "trackerList" message arrives.
     */
    List<String> trackerUrls;
    /**
     * Position in trackerUrls used by the next connect; the close and failure callbacks advance it
     * and wrap it to 0.
     */
    int trackerIndex = 0;
    /**
     * True only between onOpen and the next close, failure or disconnect; the send methods require
     * it.
     */
    boolean connected = false;

    /**
     * Grows on each close, doubling from 0.5 up to maxBackoff, and returns to 0.5 when a
     * connection opens.
     */
    double retryBackoff;
    int maxBackoff;

    /**
     * The socket built by connect and used by all send methods; disconnect sets it back to null.
     */
    WebSocket webSocket;

    int lastStatus;
    String videoId;

    /**
     * Time the last "playbackManagement" message arrived; connect uses it to expire
     * playbackManaged after 120 seconds.
     */
    private Date playbackManagementDate;
    /**
     * While true, connect refuses to open a socket; it is set by a "playbackManagement" message.
     */
    private boolean playbackManaged;

    /**
     * User id from the general settings, sent to the tracker as clientID in the init message.
     */
    String clientId;

    /* --------------------------------*/
    /* Constructor      			*/
    /* --------------------------------*/
    public TrackerClient(
            AppContext core,
            GeneralSettings generalSettings) {

        this.core = core;
        // The context is initialized here, before any other member reads through it.
        this.core.initialize();

        videoId = generalSettings.getVideoId();
        clientId = generalSettings.getUserId();

        defaultTrackerUrl = generalSettings.getTracker();
        this.trackerUrls = new ArrayList<>();
        // The list starts with just the default URL, so trackerIndex 0 is valid before any
        // "trackerList" message arrives.
        trackerUrls.add(this.defaultTrackerUrl);

        // No socket exists yet, so the client starts closed and not connected.
        this.closed = true;
        this.lastStatus = -1;

        // Backoff starts at half a unit and is capped at 10, so repeated closes give 0.5, 1, 2, 4,
        // 8, 10, 10 and so on.
        this.retryBackoff = 0.5;
        this.maxBackoff = 10;

        this.joined = false;
    }

    /**
     * Tears down the previous OkHttp client, if any, so connect never leaves an old client's
     * calls, pooled connections or threads running beside the new one.
     */
    private void releaseHttpClient() {
        if (this.httpClient != null) {

            try {
                // Pending and running calls are cancelled first, then idle connections are
                // evicted, then the executor is told to stop taking new work.
                this.httpClient.dispatcher().cancelAll();
                this.httpClient.connectionPool().evictAll();
                this.httpClient.dispatcher().executorService().shutdown();

            } catch (Exception e) {
                Logger.error(LogTags.TRACKER, "Error releasing wsClient: " + e.getMessage());
            } finally {
                // The field is cleared in finally, so a failed teardown still lets connect build a
                // new client.
                this.httpClient = null;
            }
        }
    }

    /* --------------------------------*/
    /* Public methods				*/
    /* --------------------------------*/

    public void disconnect() {
        // The flags are set before the close call, so if no socket exists the close throws, the
        // empty catch swallows it, and the client is still marked closed.
        try {
            this.closed = true;
            this.connected = false;        	
            // Code 1000 is the WebSocket normal-closure code.
            this.webSocket.close(1000, "");
            this.webSocket = null;
        }catch (Exception e) {

        }
    }

    /**
     * Opens a socket to trackerUrls[trackerIndex] when the plugin is activated; it returns with
     * closed set when the video id is empty or when playback management is in force.
     */
    public void connect() {
        Boolean isLiveStreamValue = core.getPlugin().getGeneralSettings().getActivated();
        if (isLiveStreamValue) {
            GeneralSettings generalSettings = core.getPlugin().getGeneralSettings();

            Logger.debug(LogTags.TRACKER, "Checking connection to Controller");

            // Playback management expires after 120000 ms: a flag set at time T blocks connects
            // until T+120 s, and a connect at T+121 s clears it and goes on.
            if (this.playbackManagementDate != null && new Date().getTime() - this.playbackManagementDate.getTime() > (120*1000)) { 
                this.playbackManaged = false; 
            }
        
            // A client with no video id could not send a meaningful init message, so it stays
            // closed.
            if (this.videoId.equals("")) {
                Logger.error(LogTags.TRACKER, "ERROR TRACKER : VideoId Empty");
                closed = true;
                return;
            }
        
            if (playbackManaged) {
                Logger.warn(LogTags.TRACKER, "Playback Management received, do not connect");
                closed = true;
                return;
            }
            
            closed = false;
            // A connect before the first rotation over a new tracker list starts at its first entry.
            if (trackerIndex < 0) {
                trackerIndex = 0;
            }
            String connectionUrl = this.trackerUrls.get(trackerIndex);
            String configResult = generalSettings.getCdnBaseUrl();

            // A non-empty CDN base URL is passed as a query parameter; for example, with base "x"
            // the URL becomes tracker + "?config=x".
            if (!configResult.isEmpty()) {
                connectionUrl += "?config=" + configResult;
            }

            Logger.warn(LogTags.TRACKER, "Connecting to Controller : " + connectionUrl);
            
            releaseHttpClient();
            
            // A read timeout of 0 disables OkHttp's read timeout, so a quiet but open tracker
            // socket is not dropped for inactivity.
            this.httpClient = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
            
            Context ctx = this.core.getPlugin().getContext();
            ApplicationInfo app = ctx.getApplicationInfo();
            // labelRes is 0 when the app label is a literal string rather than a resource, which
            // decides how the origin header below is filled.
            int stringId = app.labelRes;
            
            // The origin header carries the app's display label, taken from the resource when
            // there is one and otherwise from nonLocalizedLabel.
            Request request = new Request.Builder().url(connectionUrl).
            		addHeader("origin", stringId == 0 ? app.nonLocalizedLabel.toString() : ctx.getString(stringId)).build();
            
            // Passing this object as the listener routes onOpen, onMessage, onClosing and
            // onFailure for the new socket back into this class.
            webSocket = httpClient.newWebSocket(request, this);
    
            // Shut down the dispatcher's executor service
            this.httpClient.dispatcher().executorService().shutdown();
        }
    }

    /**
     * Sends the client's bandwidth, wanted quality rank, upload and download rates, current
     * segment and blacklist so the tracker can place it in a group; its answer arrives later as
     * "groupResponse".
     */
    public void sendGroupRequest(long bandwidth, int rank, double rateUl, double rateDl, double segmentIndex, String[] blacklist) {

        GeneralSettings generalSettings = this.core.getPlugin().getGeneralSettings();
        Boolean isLiveStreamValue = generalSettings.getActivated();

        // A group request is only sent on an open, joined session while the plugin is activated;
        // otherwise it is dropped without a message.
        if(this.webSocket == null || ! isLiveStreamValue || !this.joined || !this.connected) {
            return;
        }

        Logger.debug(LogTags.TRACKER, "Sending group request");

        // An empty state means no group yet, so it is shown as waiting until a group response
        // replaces it.
        if(this.core.getPeerInfosStorage().getState().isEmpty()) {
            this.core.getPeerInfosStorage().setState("waiting...");
        }

        JSONObject gr = new JSONObject();
        JSONObject message = new JSONObject();

        boolean debugModeIsActivated = generalSettings.getDebugMode();

        try {
            gr.put("bitrate", bandwidth);
            gr.put("targetQuality", rank);
            gr.put("DL", rateDl);
            gr.put("UL", rateUl);
            // In debug mode the tracker always sees segment 0 instead of the real index.
            if (!debugModeIsActivated) {
                double modifiedCurrentLiveSegmentIndex = segmentIndex;
                gr.put("currentSegmentNumber", modifiedCurrentLiveSegmentIndex);

            } else {
                gr.put("currentSegmentNumber",0);

            }
            // The blacklist key is left out entirely when the array is empty.
            if(blacklist.length > 0) {
                gr.put("blacklist", new JSONArray(blacklist));
            }

            message.put("type", "groupRequest");
            message.put("groupRequest", gr);

            Logger.info(LogTags.TRACKER, "GroupRequest: " + message.toString());

            webSocket.send(message.toString());
                    
            // The rank is recorded only after the request is sent, so a JSON error leaves the
            // stored rank unchanged.
            this.core.getPeerInfosStorage().setRank(rank);
                
        } catch (JSONException e) {
            Logger.error(LogTags.TRACKER, "Error parsing and/or sending group request to tracker" + " Trace: " + Log.getStackTraceString(e));
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Clears the local group state even when there is no session, then tells the tracker only if a
     * socket exists and the client has joined.
     */
    public void leaveGroup(){
        try {
            // An empty state is also what sendGroupRequest checks to show "waiting..." again.
            this.core.getPeerInfosStorage().setState("");        		
        } catch (Exception e) {
            Logger.info(LogTags.TRACKER, com.draribex.plugin.core.ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error leaving group: "), " Trace: ").append(Log.getStackTraceString(e)).toString());
        }

        if(webSocket == null || !this.joined) {
            return;
        }

        try {
            Map<String, Object> leaveGroupJsonMap = new HashMap<>();
            leaveGroupJsonMap.put("type", "leaveGroup");
        
            JSONObject leaveGroupJsonObject = new JSONObject(leaveGroupJsonMap);
        
            webSocket.send(leaveGroupJsonObject.toString());

        } catch (Exception e) {
            com.draribex.plugin.core.StackTraceLogger.logStackTraceError(e, com.draribex.plugin.core.ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error sending leaveGroup message to tracker: "), " Trace: "), LogTags.TRACKER);
        }
    }

    /**
     * Wraps a caller's map as an analytics message; nothing is sent unless a socket exists and is
     * connected.
     */
    public void sendAnalyticsMap(String key, HashMap<String, Object> data) {
        if (webSocket == null || !connected) {
            return;
        }

        try {
            // Use Map instead of JSONObject
            Map<String, Object> gr = new HashMap<>();
            gr.put("type", "analytics");
            // The key is lowercased before sending, so "Startup" and "startup" reach the tracker
            // as the same key.
            gr.put("key", key.toLowerCase());
            gr.put("data", data);
            // The uuid is the address the tracker assigned in its "uuid" message; before that it
            // is whatever peer storage holds.
            gr.put("uuid", this.core.getPeerInfosStorage().getAddress());

            // Logging
            Logger.debug("ANALYTICS", "Analytics message sent:" + gr.toString());

            // Convert to JSONObject only when sending
            JSONObject jsonObject = new JSONObject(gr);
            webSocket.send(jsonObject.toString());

        } catch (Exception e) {
            com.draribex.plugin.core.StackTraceLogger.logStackTraceError(e, com.draribex.plugin.core.ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error sending analytics message to tracker: "), " Trace: "), LogTags.TRACKER);
        }
    }

    /**
     * A node's measurement as an analytics message: its random id, kind, three figures and, when
     * statistics are on, the values that go with them.
     */
    public void sendValues(long random, int kind, double first, double second, double third, String[] values) {
        try {
            JSONObject data = new JSONObject();
            data.put("random", random);
            data.put("kind", kind);
            // The three figures go out in order as the "values" array and the caller's strings as
            // "labels"; the connection check is left to sendAnalyticsObject.
            data.put("values", new JSONArray(java.util.Arrays.asList(first, second, third)));
            data.put("labels", new JSONArray(java.util.Arrays.asList(values)));
            sendAnalyticsObject("values", data);
        } catch (JSONException e) {
            Logger.error(LogTags.TRACKER, "Error building values message: " + e.getMessage());
        }
    }

    /**
     * Same envelope as sendAnalyticsMap, but the payload is already a JSONObject and is nested
     * as-is under "data".
     */
    public void sendAnalyticsObject(String key, JSONObject jsonMessage) {
        if (webSocket == null || !connected) {
            return;
        }
        
        try {
            JSONObject gr = new JSONObject();
            gr.put("type", "analytics");
            gr.put("key", key.toLowerCase());
            gr.put("data", jsonMessage);
            gr.put("uuid", this.core.getPeerInfosStorage().getAddress());

            // Logging
            Logger.debug("ANALYTICS", "Analytics message sent:" + gr.toString());

            webSocket.send(gr.toString());

        } catch (Exception e) {
            com.draribex.plugin.core.StackTraceLogger.logStackTraceError(e, com.draribex.plugin.core.ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error sending analytics message to tracker: "), " Trace: "), LogTags.TRACKER);
        }
    }

    
    /**
     * Wraps the caller's object under "data" with type "sendFeedback"; it is dropped when not
     * connected.
     */
    public void sendFeedback(JSONObject jsonObject) {
        if (this.webSocket == null || !connected) {
            return;
        }

        try {
            // Map to hold the message structure
            Map<String, Object> gr = new HashMap<>();
            gr.put("type", "sendFeedback");
            gr.put("data", jsonObject);

            // Convert the Map to a JSON string
            String jsonMessage = new JSONObject(gr).toString();

            // Send the message
            this.webSocket.send(jsonMessage);

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error sending logs message to tracker: "), LogTags.TRACKER);
        }
    }

    // Sends the latest segment number to the tracker
    public void sendSegmentInfos(double lastSegmentNumber) {        
        // The outer catch swallows anything the connection check might throw, while send errors
        // are logged by the inner one.
        try {
            if (this.webSocket == null || !connected) {
                return;
            }
            
            try {
                // Map to hold the message structure
                Map<String, Object> gr = new HashMap<>();
                gr.put("type", "sendInfos");
                gr.put("segmentNumber", lastSegmentNumber);

                // Convert the Map to a JSON string
                String jsonMessage = new JSONObject(gr).toString();

                // Send the message
                this.webSocket.send(jsonMessage);

            } catch (Exception e) {
                Logger.error(LogTags.TRACKER, "Error sending logs message to tracker: " + e.getMessage());
            }
        } catch (Exception e) {}
    }

    /**
     * Converts the client info records into log entries and sends them all as one "logs" message;
     * an empty list still sends an empty data array.
     */
    public void sendLogs(List<ClientInfo> clientInfoArray){
        if(this.webSocket == null || !connected) {
            return;
        }

        try {
            // Map to hold the message structure
            Map<String, Object> gr = new HashMap<>();
            gr.put("type", "logs");

            // Create a list to hold JSON objects as maps
            List<Map<String, String>> logsArray = new ArrayList<>();

            // Populate each item in clientInfoArray into logsArray
            for (ClientInfo item : clientInfoArray) {
                // Field mapping: version goes to "message", name to "level", creation time in
                // epoch milliseconds as a string to "timestamp", and platform to "sdk".
                Map<String, String> logItem = new HashMap<>();
                logItem.put("message", item.getVersion());
                logItem.put("level", item.getName());
                logItem.put("timestamp", String.valueOf(item.getCreatedAt().getTime()));
                logItem.put("sdk", item.getPlatform());

                logsArray.add(logItem);
            }

            gr.put("data", logsArray);

            // Convert the Map to a JSON string
            String jsonMessage = new JSONObject(gr).toString();

            // Send the message
            this.webSocket.send(jsonMessage);

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error sending logs message to tracker: "), LogTags.TRACKER);
        }
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Forwards a peer transfer message to the tracker; the caller's object is changed in place by
     * adding the type field.
     */
    public void sendTransfer(final JSONObject gr) {

        GeneralSettings generalSettings = null;
        if (this.core != null && this.core.getPlugin() != null) {
            generalSettings = core.getPlugin().getGeneralSettings();
        } else {
            return;
        }
        Boolean isLiveStreamValue = generalSettings.getActivated();

        if(webSocket == null || !connected || ! isLiveStreamValue) {
            return;
        }

        try {
            // Any "type" already in the object is overwritten with "transfer".
            gr.put("type", "transfer");

            webSocket.send(gr.toString());

        } catch (JSONException e) {
            Logger.error(LogTags.TRACKER, "Error adding type to JSON object in transfer: " + e.getMessage() + " Trace:" + Log.getStackTraceString(e));
        }

    }   

    /**
     * The tracker is starting to close the socket; the client marks itself closed, moves to the
     * next tracker URL and widens the backoff.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        try {
            this.connected = false;
            this.closed = true;

            // With three URLs, index 2 becomes 3, which wraps to 0; after a "trackerList" message,
            // -1 becomes 0.
            this.trackerIndex++;
            if(this.trackerIndex >= this.trackerUrls.size()) {
                this.trackerIndex = 0;
            }

            this.retryBackoff = Math.min(this.retryBackoff * 2, this.maxBackoff);

            // Answers the tracker's close with a normal closure (code 1000).
            webSocket.close(1000, null);

            Logger.debug(LogTags.TRACKER, "Closing websocket : " + code + " " + reason);
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in onClosing: "), LogTags.TRACKER);
        }
    }

    /**
     * A failed connect or a broken socket rotates to the next tracker URL in the same way as
     * onClosing.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        try{
            this.connected = false;
            this.closed = true;

            this.trackerIndex++;
            if(this.trackerIndex >= this.trackerUrls.size()) {
                this.trackerIndex = 0;
            }

            // Throwables can carry a null message, so the log line is chosen by whether one
            // exists.
            String failureMsg = t.getMessage();

            if(failureMsg != null) {
                Logger.warn(LogTags.TRACKER, "FAILED TO CONNECT TO TRACKER : " + t.getMessage() + " " + response);
            } else {
                Logger.warn(LogTags.TRACKER, "Connection closed, reconnecting to the appropriate controller.");
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in onFailure: "), LogTags.TRACKER);
        }        
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    /**
     * The tracker replies with a "uuid" message once the socket is open; joined stays false until
     * that reply has been answered with init.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        try {
            // A successful open resets the backoff to its starting value.
            this.retryBackoff = 0.5;
            this.joined = false;
            this.connected = true;
            Logger.warn(LogTags.TRACKER, "Connection with tracker established");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error in onOpen: "), LogTags.TRACKER);
        }
    }

    /**
     * Parses each text frame and acts on its "type"; a JSON error anywhere in a handler aborts
     * that message and is logged by the catch at the end.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject message = new JSONObject(text);

            // The message is parsed before the closed check, so malformed text is still logged
            // after a disconnect, while valid messages are ignored.
            if (this.closed) return;                

            final AppContext app = this.core;
            if (app == null || app.getPlugin() == null) return;

            final GeneralSettings settings = app.getPlugin().getGeneralSettings();
            final VariableSettings varSettings = app.getPlugin().getVariableSettings();
            if (settings == null || varSettings == null) return;

            final PeersConnectionManager conn = app.getPeersConnectionManager();
            final String TAG = LogTags.TRACKER;

            Logger.debug(TAG, "Message received from tracker : " + message.getString("type"));
                    
            switch (message.getString("type")) {
                case "storageWindow":
                case "peerList":
                    // ignored
                    break;
                // The tracker's first reply: store the assigned address, then send init with the
                // video and client ids, which marks the session as joined.
                case "uuid":
                    Logger.debug(TAG, "My uuid : " + message.getString("uuid"));
                    app.getPeerInfosStorage().setAddress(message.getString("uuid"));

                    app.getPlugin().getMetricsReporter().setLocalUuid(app.getPeerInfosStorage().getAddress());

                    JSONObject gr = new JSONObject();    

                    gr.put("type", "init");
                    // videoId is read when the reply arrives, so a setVideoId call made before
                    // that point is what the tracker receives.
                    gr.put("videoID", videoId);
                    gr.put("pubKey", "");
                    gr.put("clientID", clientId);                    
                    gr.put("sdk", "android");

                    if (! settings.getAnalyticsVideoId().isEmpty()) {
                        gr.put("analyticsVideoID", settings.getAnalyticsVideoId());
                    }

                    Logger.debug(TAG, gr.toString(4));

                    try {
                        webSocket.send(gr.toString());
                        // joined becomes true only if the send call returned without throwing.
                        this.joined = true;
                    } catch (Exception e) {
                        Logger.error(TAG, "Error sending init message to tracker: " + 
                                e.getMessage() + " Trace: " + Log.getStackTraceString(e));
                    }
                   
                    break;

                // The "data" object is handed to the connection manager, which reads the ICE
                // servers from it for peer connections.
                case "iceList":
                    Logger.debug(TAG, "Receive ice list from tracker: " + message);
                    JSONObject data = message.getJSONObject("data");
                    conn.parseIceServers(data);
                    break;

                case "trackerList":			
                    Logger.debug(TAG, "Receive tracker list from tracker: " + message);
                    // The list is cleared first, so the new list replaces the old one instead of
                    // extending it.
                    JSONArray tLArray = message.getJSONArray("data");
                    this.trackerUrls.clear();

                    // Entries that cannot be read as strings are skipped one by one, so the rest
                    // of the list is still used.
                    for(int t=0; t<tLArray.length(); t+=1) {
                        try {
                            this.trackerUrls.add(tLArray.getString(t));
                        } catch (JSONException e) {
                            Logger.debug(TAG, "Error parsing tracker list");
                        }
                    }

                    // Falling back to the default keeps at least one URL in the list, which
                    // connect needs at trackerIndex.
                    if (this.trackerUrls.isEmpty()) {
                        Logger.error(TAG, "Tracker list is empty, going back to default");
                        this.trackerUrls.add(this.defaultTrackerUrl);
                    }

                    // Set to -1 rather than 0 because the next onClosing or onFailure raises it by
                    // one before connect reads it, so the reconnect starts at the first entry of
                    // the new list; a connect before that rotation reads the first entry too.
                    this.trackerIndex = -1;
                    break;

                // Rebuilds the peer set: every peer the peer manager knows is disconnected, then
                // each "add" entry in the list is registered and connected.
                case "groupResponse":
                    if (! settings.getActivated()) return;

                    Logger.info(TAG, "Group response received : " + message.getString("group"));

                    // The time of the last group response is kept in the plugin store under
                    // "lastGroupRequest".
                    app.getPlugin().getStore().put("lastGroupRequest", new Date());

                    // Null entries in the peer map are skipped.
                    for (Map.Entry<String, RankedPeer> pair : this.core.getPeerManager().getPeers().entrySet()) {
                        RankedPeer rp = pair.getValue();

                        if (rp != null) {
                            conn.disconnectPeer(rp.getPeerId());
                        }
                    }    

                    // The connection manager is set inactive before new peers are connected.
                    conn.setActive(false); 

                    JSONArray groupResponseList = message.getJSONArray("list");
                    for(int index=0; index<groupResponseList.length(); index++) {
                        JSONObject reference = groupResponseList.getJSONObject(index);

                        // The tracker may list this client itself, and it must not connect to its
                        // own address.
                        if (reference.getString("uuid").equals(app.getPeerInfosStorage().getAddress())) continue;

                        if (reference.getString("modification").equals("add")) {
                            Date joinDate = new Date(reference.getInt("joinDate"));

                            boolean sameIP = false;
                            boolean sameCountry = false;
                            boolean sameRegion = false;
                            boolean sameCity = false;

                            // Each locality flag defaults to false when absent and is passed on as
                            // 1 or 0; for example, sameIP true and sameCity missing give 1 and 0.
                            if (reference.has("sameIP")) {
                                sameIP = reference.getBoolean("sameIP");
                            }

                            if (reference.has("sameCountry")) {
                                sameCountry = reference.getBoolean("sameCountry");
                            }

                            if (reference.has("sameRegion")) {
                                sameRegion = reference.getBoolean("sameRegion");
                            }

                            if (reference.has("sameCity")) {
                                sameCity = reference.getBoolean("sameCity");
                            }

                            // The peer is registered with the manager before its connection
                            // handler is created, using the same join date and flags.
                            app.getPeerManager().addPeer(
                                    reference.getString("uuid"), 
                                    joinDate, 
                                    sameIP ? 1 : 0, 
                                    sameCountry ? 1 : 0, 
                                    sameRegion ? 1 : 0, 
                                    sameCity ? 1 : 0);

                            final PeerConnectionHandler peerToConnect = 
                                new PeerConnectionHandler(app, reference.getString("uuid"));
                    
                            peerToConnect.connect(
                                joinDate, 
                                sameIP ? 1 : 0, 
                                sameCountry ? 1 : 0, 
                                sameRegion ? 1 : 0, 
                                sameCity ? 1 : 0);                            
                        }
                    }

                    // Own state becomes the group name from the response, which is also the key
                    // for the metrics timestamp below.
                    final PeerInfosStorage me = app.getPeerInfosStorage();
                    me.setState(message.getString("group"));
                    me.setRelayed(true);

                    try {
                        me.setLastSeen(new Date(message.getInt("joinDate")));
                    } catch (Throwable t) {
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.FRANCE);
                    }

                    app.getPlugin().getMetricsReporter().setTimestamp(me.getState(), System.currentTimeMillis());
                                            
                    break;

                // The tracker takes over playback: the client disconnects, and connect refuses to
                // reconnect for the next 120 seconds.
                case "playbackManagement":
                    Logger.error(TAG, "Playback management received from tracker");
                    playbackManaged = true;
                    playbackManagementDate = new Date();
                    this.disconnect();                    
                    break;
                    
                case "peerConnectedModif":
                    if (! settings.getActivated()) break;
                    
                    JSONArray peerConnectedList = message.getJSONArray("list");
                    for(int index=0; index<peerConnectedList.length(); index++) {
                        JSONObject reference = peerConnectedList.getJSONObject(index);
                        if( ! reference.getString("uuid").equals(app.getPeerInfosStorage().getAddress())) {
                            if (reference.getString("modification").equals("add")) {
                                Date joinDate = new Date(reference.getInt("joinDate"));

                                boolean sameIP = false;
                                boolean sameCountry = false;
                                boolean sameRegion = false;
                                boolean sameCity = false;

                                if (reference.has("sameIP")) {
                                    sameIP = reference.getBoolean("sameIP");
                                }

                                if (reference.has("sameCountry")) {
                                    sameCountry = reference.getBoolean("sameCountry");
                                }

                                if (reference.has("sameRegion")) {
                                    sameRegion = reference.getBoolean("sameRegion");
                                }

                                if (reference.has("sameCity")) {
                                    sameCity = reference.getBoolean("sameCity");
                                }
                                
                            } else if (reference.getString("modification").equals("delete")) {
                            }
                        }
                    }
                    
                    break;
                    
                // A single peer named by uuid is disconnected without checking the activated
                // setting.
                case "peerDisconnected":
                    app.getPeersConnectionManager().disconnectPeer(message.getString("uuid"));
                    break;
                    
                case "peerListModif":
                    JSONArray peerListModif = message.getJSONArray("list");
                    for(int index=0; index<peerListModif.length(); index++) {
                        JSONObject reference = peerListModif.getJSONObject(index);
                        // Only "delete" entries are acted on, and never for this client's own
                        // address.
                        if(reference.getString("modification").equals("delete") && ! reference.getString("uuid").equals(app.getPeerInfosStorage().getAddress())) {
                            conn.disconnectPeer(reference.getString("uuid"));

                            Logger.debug(TAG, "Disconnect Peer : " + reference.getString("uuid"));
                        }
                    }
                    
                    break;

                // Incoming transfers are passed on only while the plugin is activated.
                case "transfer":
                    if (settings.getActivated()) {
                        conn.handleTransfer(message);
                    }
                    break;

                // A reassignment only marks this client as connected in peer storage.
                case "groupReaffection":
                    if(settings.getActivated()) {
                        core.getPeerInfosStorage().setConnected(true);
                    }	

                    break;

                // Applies tracker parameters; each key is used only when present and of the
                // expected JSON type, so a missing or mistyped key leaves the current value.
                case "params":
                    Logger.debug(TAG, "Params received" + message.toString());

                    // optBoolean falls back to the current setting when the value cannot be read
                    // as a boolean.
                    if(message.has("cellularActivated")) {
                        settings.setCellularActivated(message.optBoolean("cellularActivated", settings.getCellularActivated()));
                    }

                    // The tracker sends a percentage and it is stored as a fraction: 50 becomes
                    // 0.5; when the value is not numeric, the current fraction is scaled up and
                    // back down, so it stays unchanged.
                    if(message.has("maxUploadPercent")) {
                        settings.setMaxUploadPercent(message.optDouble("maxUploadPercent", settings.getMaxUploadPercent() * 100) / 100);
                    }

                    // A rule list that fails to load is ignored and the previous rules stay.
                    if(message.has("prevents") && message.optJSONArray("prevents") != null) {
                        try {
                            settings.loadExclusionRules(message.optJSONArray("prevents"));
                        } catch (Exception e) {/*do nothing*/}
                    }

                    // update settings
                     
                    if(message.has("collection")) {
                        Logger.info(TAG, "Collection used for P2P configuration: " + message.optString("collection"));
                    } else {
                        Logger.info(TAG, "No collection used for P2P configuration");
                    }
                    if(message.has("lowLatency")) {
                        if(message.get("lowLatency") instanceof Boolean) {
                            varSettings.lowLatency = message.getBoolean("lowLatency");
                        }
                    }

                    if(message.has("lowLatencyBufferLimit")) {
                        if(message.get("lowLatencyBufferLimit") instanceof Number) {
                            settings.setLatencyThreshold(message.getDouble("lowLatencyBufferLimit"));
                        }
                    } 

                    if(message.has("useDirect")) {
                        if(message.get("useDirect") instanceof Boolean) {
                            varSettings.useDirect = message.getBoolean("useDirect");
                        }
                    }

                    if(message.has("useReconnectPeers")) {
                        if(message.get("useReconnectPeers") instanceof Boolean) {
                            varSettings.reconnectPeers = message.getBoolean("useReconnectPeers");
                        }
                    }

                    if(message.has("useRangeInRequest")) {
                        if(message.get("useRangeInRequest") instanceof Boolean) {
                            varSettings.useRangeInRequest = message.getBoolean("useRangeInRequest");
                        }
                    }

                    if(message.has("useParts")) {
                        if(message.get("useParts") instanceof Boolean) {
                            varSettings.partialSegmentsEnabled = message.getBoolean("useParts");
                        }
                    }

                    if(message.has("activateAudio")) {
                        if(message.get("activateAudio") instanceof Boolean) {
                            varSettings.audioActivated = message.getBoolean("activateAudio");
                        }
                    }

                    if(message.has("checkUrls")) {
                        if(message.get("checkUrls") instanceof Boolean) {
                            settings.setCheckUrls(message.getBoolean("checkUrls"));
                        }
                    }

                    if(message.has("ignoreTokenInUrls")) {
                        if(message.get("ignoreTokenInUrls") instanceof String) {
                            settings.setIgnoreTokenInUrls(message.optString("ignoreTokenInUrls", ""));
                        }
                    }               

                    if(message.has("latencyMalus")) {
                        if(message.get("latencyMalus") instanceof Number) {
                            varSettings.latencyMalusMs = message.optLong("latencyMalus", 0);
                        }
                    }

                    if(message.has("latencyMalusValue")) {
                        if(message.get("latencyMalusValue") instanceof Number) {
                            varSettings.latencyMalusValue = message.optLong("latencyMalusValue", 0);
                        }
                    }

                    if(message.has("useLatencyMetric")) {
                        if(message.get("useLatencyMetric") instanceof Boolean) {
                            varSettings.useLatencyMetric = message.getBoolean("useLatencyMetric");
                        }
                    }

                    if(message.has("automaticLatencyMalus")) {
                        if(message.get("automaticLatencyMalus") instanceof Boolean) {
                            varSettings.automaticLatencyMalus = message.getBoolean("automaticLatencyMalus");
                        }
                    }

                    // Unlike most parameters, log sending is switched off whenever this key is
                    // missing or not a boolean.
                    if(message.has("useSendLogs") && message.get("useSendLogs") instanceof Boolean) {

                        Logger.sendLogsEnabled = message.getBoolean("useSendLogs");

                        if (Logger.sendLogsEnabled) {
                            // Log sending needs an Android context, so it is set whenever sending
                            // is switched on.
                            Logger.context = app.getPlugin().getContext();
                        }
                    } else {
                        Logger.sendLogsEnabled = false;
                    }

                    // Log level also resets to the configured level when no numeric forceLogLevel
                    // is present.
                    if(message.has("forceLogLevel") && message.get("forceLogLevel") instanceof Number) {
                        Logger.level = message.optInt("forceLogLevel", settings.getLogLevel());
                    } else {
                        Logger.level = settings.getLogLevel();
                    }

                    if(message.has("maxSendableSegments")) {
                        if(message.get("maxSendableSegments") instanceof Number) {
                            // The fallback of 5 only applies if the number cannot be read as a
                            // long.
                            varSettings.maxSendableSegments = message.optLong("maxSendableSegments", 5);
                        }
                    }

                    if(message.has("maxNumberOfSegmentsToKeepInManifest")) {
                        if(message.get("maxNumberOfSegmentsToKeepInManifest") instanceof Number) {
                            varSettings.maxSegmentsInManifest = message.optInt("maxNumberOfSegmentsToKeepInManifest", 5);
                        }
                    }

                    if(message.has("latencyMetricValue")) {
                        if(message.get("latencyMetricValue") instanceof Number) {
                            varSettings.latencyMetricValue = message.optLong("latencyMetricValue", 0);
                        }
                    }

                    if(message.has("validateData")) {
                        if(message.get("validateData") instanceof Boolean) {
                            settings.setValidateData(message.getBoolean("validateData"));
                        }
                    }

                    if(message.has("logAdvancedMemoryStats")) {
                        if(message.get("logAdvancedMemoryStats") instanceof Boolean) {
                            varSettings.logAdvancedMemoryStats = message.getBoolean("logAdvancedMemoryStats");
                        }
                    }

                    // After full feedback is set, the metrics reporter gets the local uuid again.
                    if(message.has("activateFullFeedback")) {
                        if(message.get("activateFullFeedback") instanceof Boolean) {
                            varSettings.fullFeedback = message.getBoolean("activateFullFeedback");

                            app.getPlugin().getMetricsReporter().setLocalUuid(app.getPeerInfosStorage().getAddress());
                        }
                    }

                    if(message.has("useBlackList")) {
                        if(message.get("useBlackList") instanceof Boolean) {
                            varSettings.useBlackList = message.getBoolean("useBlackList");
                        }
                    }

                    if(message.has("useS2N")) {
                        if(message.get("useS2N") instanceof Boolean) {
                            varSettings.useS2N = message.getBoolean("useS2N");
                        }
                    }

                    if(message.has("factorP2P")) {
                        if(message.get("factorP2P") instanceof Number) {
                            varSettings.p2pBufferFactor = message.getDouble("factorP2P");
                        }
                    }

                    if(message.has("factorP2PMin")) {
                        if(message.get("factorP2PMin") instanceof Number) {
                            varSettings.p2pFactorMin = message.getDouble("factorP2PMin");
                        }
                    }

                    if(message.has("factorP2PMax")) {
                        if(message.get("factorP2PMax") instanceof Number) {
                            varSettings.p2pFactorMax = message.getDouble("factorP2PMax");
                        }
                    }

                    if(message.has("factorHighSeeder")) {
                        if(message.get("factorHighSeeder") instanceof Number) {
                            varSettings.highSeederBuffer = message.getDouble("factorHighSeeder");
                        }
                    }

                    if(message.has("factorLowSeeder")) {
                        if(message.get("factorLowSeeder") instanceof Number) {
                            varSettings.lowSeederBuffer = message.getDouble("factorLowSeeder");
                        }
                    }

                    if(message.has("guardFactor")) {
                        if(message.get("guardFactor") instanceof Number) {
                            varSettings.guardFactor = message.getDouble("guardFactor");
                        }
                    }

                    if(message.has("guardDLFactor")) {
                        if(message.get("guardDLFactor") instanceof Number) {
                            varSettings.guardDLFactor = message.getDouble("guardDLFactor");
                        }
                    }

                    if(message.has("longDLFactor")) {
                        if(message.get("longDLFactor") instanceof Number) {
                            varSettings.longDLFactor = message.getDouble("longDLFactor");
                        }
                    }

                    if(message.has("longFactor")) {
                        if(message.get("longFactor") instanceof Number) {
                            varSettings.longFactor = message.getDouble("longFactor");
                        }
                    }

                    if(message.has("longDLFactorLast")) {
                        if(message.get("longDLFactorLast") instanceof Number) {
                            varSettings.longDLFactorLast = message.getDouble("longDLFactorLast");
                        }
                    }

                    if(message.has("longFactorLast")) {
                        if(message.get("longFactorLast") instanceof Number) {
                            varSettings.longFactorLast = message.getDouble("longFactorLast");
                        }
                    }

                    if(message.has("longForcedFactor")) {
                        if(message.get("longForcedFactor") instanceof Number) {
                            varSettings.longForcedFactor = message.getDouble("longForcedFactor");
                        }
                    }

                    if(message.has("longFactorLL")) {
                        if(message.get("longFactorLL") instanceof Number) {
                            varSettings.longFactorLL = message.getDouble("longFactorLL");
                        }
                    }

                    // The value is checked but not used
                    if(message.has("removeMessageOfOneByte")) {
                        if(message.get("removeMessageOfOneByte") instanceof Boolean) {
                        }
                    }

                    if(message.has("adRegex1")) {
                        if(message.get("adRegex1") instanceof String) {
                            varSettings.segmentPattern = message.getString("adRegex1");
                        }
                    }

                    if(message.has("adRegex2")) {
                        if(message.get("adRegex2") instanceof String) {
                            varSettings.altSegmentPattern = message.getString("adRegex2");
                        }
                    }

                    if(message.has("adExtension1")) {
                        if(message.get("adExtension1") instanceof String) {
                            varSettings.adExtension1 = message.getString("adExtension1");
                        }
                    }

                    if(message.has("adExtension2")) {
                        if(message.get("adExtension2") instanceof String) {
                            varSettings.adExtension2 = message.getString("adExtension2");
                        }
                    }

                    if(message.has("adNumber")) {
                        if(message.get("adNumber") instanceof Number) {
                            varSettings.segmentNumberGroup = message.getInt("adNumber");
                        }
                    }

                    // An empty string keeps the previous compiled pattern, and so does a pattern
                    // that fails to compile.
                    if(message.has("isAdRegex")) {
                        if(message.get("isAdRegex") instanceof String) {
                            String isAdRegex = message.getString("isAdRegex");
                            if(!isAdRegex.isEmpty()) {
                                try {
                                    varSettings.compiledPattern = Pattern.compile(isAdRegex);
                                } catch (Exception e) {/*do nothing*/}
                            }
                        }
                    }

                    // The value is clamped to the range 1..120000 ms: 0 becomes 1, 200000 becomes
                    // 120000, and 750 stays 750.
                    if(message.has("awaitTerminationMs")) {
                        if(message.get("awaitTerminationMs") instanceof Number) {
                            // This is a static field, so the new delay applies to every
                            // VariableSettings user, not only this client's instance.
                            VariableSettings.retryDelayMs = Math.max(1, Math.min(message.optLong("awaitTerminationMs", 500),120000));
                        }
                        
                    }

                    break;
                    
                default:                    
                    // Unknown types are only logged at verbose level, so newer tracker messages do
                    // not break older clients.
                    Logger.verbose(TAG, "Unknown message type " + message.get("type"));
            }                                
        }

        catch (JSONException e) {
            // Missing keys or wrong JSON types in any handler end up here, and the rest of that
            // message is skipped.
            Logger.error(LogTags.TRACKER, "Error during message reception from tracker : " + e + " Trace: " + Log.getStackTraceString(e));
        }
        catch (Exception e) {
			com.draribex.plugin.core.StackTraceLogger.logStackTraceError(e, com.draribex.plugin.core.ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Unexpected error in onMessage: "), " Trace: "), LogTags.TRACKER);
        }
    }
}
