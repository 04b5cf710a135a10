/*
 * Describes one media download: media type, source kind, segment index, quality, URL, an optional
 * peer id and byte range, and when it was created. A request is built once and given its id
 * through setId; its server type and url may be replaced later. release clears it, which
 * RequestProgress.release does when it tears down its bundle. toString prints every field for
 * logs.
 */
package adaptive.engine;

import java.util.Date;

import com.google.common.base.MoreObjects;
import range.ByteRange;
import com.draribex.plugin.adapters.base.ExceptionLogger;

public class MediaRequest {
    String server;
    /**
     * Stays 0 until setId is called, since neither constructor assigns it.
     */
    int id;
    String mediaType;
    String serverType;
    double index;
    int quality;
    String url;
    String peerId;
    String responseType;
    boolean isOver;
    Date startDate;
    ByteRange range;

    /**
     * Builds a request with no byte range, so getRange returns null; startDate is the moment of
     * construction and isOver starts false.
     */
    public MediaRequest(String mediaType, String serverType, double index, int quality, String url, String peerId, String responseType) {
        this.mediaType = mediaType;
        this.serverType = serverType;
        this.index = index;
        this.quality = quality;
        // peerId is kept only when serverType is "peer"; the url always, so that a peer request
        // that falls back to the server still has its address. serverType must not be null here.
        this.url = url;
        if (serverType.equals("peer")) {
            this.peerId = peerId;
        }
        this.responseType = responseType;
        this.isOver = false;
        this.startDate = new Date();
    }

    public int getId() {
        return this.id;
    }

    public double getIndex() {
        return this.index;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public String getPeerId() {
        return this.peerId;
    }

    public int getQuality() {
        return this.quality;
    }

    public ByteRange getRange() {
        return this.range;
    }

    public String getServerType() {
        return this.serverType;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Puts every field back to null, 0 or false, so afterwards the getters return null or 0 and
     * toString shows those empty values.
     */
    public void release() {
        try {
            if (this.range != null) {
                this.range = null;
            }
            this.startDate = null;
            this.mediaType = null;
            this.serverType = null;
            this.url = null;
            this.server = null;
            this.responseType = null;
            this.peerId = null;
            this.index = 0.0;
            this.quality = 0;
            this.id = 0;
            this.isOver = false;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DraribexRequest resources: "), "DRARIBEX_REQUEST");
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Changing the server type does not revisit peerId, which keeps whatever the constructor
     * stored.
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Guava's helper prints the class's simple name, then each field as name=value inside
        // braces, null fields included, so a released request still prints.
        return MoreObjects.toStringHelper(this)
                .add("mediaType", this.mediaType)
                .add("serverType", this.serverType)
                .add("index", this.index)
                .add("quality", this.quality)
                .add("url", this.url)
                .add("server", this.server)
                .add("responseType", this.responseType)
                .add("ID", this.id)
                .add("isOver", this.isOver)
                .add("peerID", this.peerId)
                .add("range", this.range)
                .add("startDate", this.startDate)
                .toString();
    }

    /**
     * Same as the first constructor but also stores the given byte range. The same rules apply: a
     * null serverType throws, and peerId is kept only for "peer".
     */
    public MediaRequest(String mediaType, String serverType, double index, int quality, String url, String peerId, String responseType, ByteRange range) {
        this.mediaType = mediaType;
        this.serverType = serverType;
        this.index = index;
        this.quality = quality;
        this.url = url;
        if (serverType.equals("peer")) {
            this.peerId = peerId;
        }
        this.responseType = responseType;
        this.isOver = false;
        this.startDate = new Date();
        this.range = range;
    }
}
