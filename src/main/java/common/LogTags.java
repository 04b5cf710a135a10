/*
 * String constants used as android.util.Log tags, one per part of the engine, so each part's lines
 * can be filtered by tag.
 */
package common;

/**
 * Log tags of the engine's parts.
 */
public final class LogTags {
    public static final String TAG = "DRARIBEX";
    public static final String CORE = "CORE";
    public static final String DECISION = "DECISION";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String DOWNLOADER = "DOWNLOADER";
    public static final String CHUNKS = "CHUNKS";
    public static final String CLIENT_REQUESTS = "CLIENT_REQUESTS";
    public static final String CONNECTION = "CONNECTION";
    public static final String MESSAGES = "MESSAGES";
    public static final String MESSAGE_PARSING = "MESSAGE_PARSING";
    public static final String P2P = "P2P";
    public static final String SEND_VIDEO_DATA = "SEND_VIDEO_DATA";
    public static final String SERVICE = "SERVICE";
    public static final String TRACKER = "TRACKER";
    public static final String WEBRTC = "WEBRTC";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private LogTags() {
    }
}
