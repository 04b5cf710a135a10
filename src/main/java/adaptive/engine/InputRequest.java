/*
 * Describes one incoming media request and carries its received bytes onward. The constructor
 * classifies the URI as manifest, segment or opaque data. For segments it asks the stream selector
 * to strip the representation pattern and the decision base to find the matching DASH segment or
 * HLS track, then copies duration, quality and timing from it. Later, writeProgressive pushes
 * chunks into the attached blocking stream and/or output stream and counts them in progressSent.
 * release() closes the output stream and resets every field.
 */
package adaptive.engine;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.models.BlockingQueueInputStream;

import common.Logger;
import core.PluginContext;
import dash.DashManifest;
import dash.MediaSegment;
import app.dash.DecisionBase;
import hls.HlsTrack;
import range.ByteRange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

public class InputRequest {
    /**
     * Position key of the request: a start offset or start time for matched segments, or a URL
     * hash for unmatched progressive ones; realNumber starts equal to it, but setIndex changes
     * only this field.
     */
    double index;
    double realNumber;
    String name;
    int quality;
    String mediaType;
    BlockingQueueInputStream blockingStream;
    Uri url;
    Uri originUrl;
    String responseType;
    String manifestType;

    ByteRange byteRange;

    String storageUrl;
    double duration;
    long period;
    int adaptation;
    /**
     * Bytes counted as delivered; grows once per written chunk even when both sinks receive it.
     */
    long progressSent;
    boolean complete;
    boolean manifest;
    boolean init;
    boolean data;
    boolean segment;
    public boolean aborted;
    long startOffset;
    /**
     * Offset from the most recent writeProgressive call, stored before either sink is written.
     */
    public long lastWriteOffset;
    OutputStream progressOutputStream;
    String cachePath;

    /**
     * Expects a non-null uri; context is only dereferenced when decisionBase is non-null.
     */
    public InputRequest(Uri uri, DecisionBase decisionBase, long startOffset, long endOffset, boolean okToProgress, PluginContext context) {
        Uri segmentUri = uri;
        this.startOffset = 0;
        this.cachePath = "";
        this.complete = false;
        this.aborted = false;
        this.lastWriteOffset = 0;

        Logger.debug("MODELS", "Creating new input request");
        this.originUrl = uri;

        // Keeps only scheme, authority and path, so a query string or fragment cannot hide a
        // trailing .mpd or .m3u8.
        String cleanUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        Logger.log("INPUTREQUEST", "Creating Input Request");

        String logMsg = "URI:" + uri + " Math MPD regex:" + uri.toString().matches(".mpd");
        Logger.log("INPUTREQUEST", logMsg);

        // A startOffset of -1 means no byte range. endOffset acts as a byte count: startOffset 100
        // with endOffset 50 gives 100..149, while endOffset -1 gives an open range from 100.
        if (startOffset > -1) {
            if (endOffset > -1) {
                byteRange = new ByteRange(startOffset, startOffset + endOffset - 1);
            } else {
                byteRange = new ByteRange(startOffset, null);
            }
        }

        DashManifest dashManifest;
        HlsTrack hlsTrack = null;

        // Manifests are recognised by extension alone and never looked up in the decision base.
        if (cleanUrl.endsWith(".mpd") || cleanUrl.endsWith(".m3u8")) {
            this.manifest = true;
            this.data = false;
            this.segment = false;
            this.init = false;

            if(cleanUrl.endsWith(".mpd")) {
                this.manifestType = "MPD";
            } else {
                this.manifestType = "M3U8";
            }

            this.mediaType = "manifest";

        } else if (decisionBase != null || okToProgress) {
            // Reached when a decision base exists or progressive delivery is allowed; a found
            // segment fills in the fields below, otherwise a fallback classification applies.
            this.manifest = false;
            MediaSegment mediaSegment = null;
            double segmentStart = 0;

            if (decisionBase != null) {
                // Removing the representation's URL pattern lets the segment be found whichever
                // representation the URL came from; if the stripped string is not a valid URI, the
                // original uri is kept.
                String noRep = context.getStreamSelector().stripRepresentationId(uri.toString());
                try {
                    URI noRepUri = URI.create(noRep);
                    segmentUri = Uri.parse(noRepUri.toString());
                } catch (Exception ignored) {

                }
                // The label picks the manifest flavour: "mpd" yields a MediaSegment, any other
                // label is cast to HlsTrack.
                if (decisionBase.getLabel().equals("mpd")) {
                    mediaSegment = (MediaSegment)decisionBase.findSegment(segmentUri.toString(), segmentUri.getLastPathSegment());
                } else {
                    hlsTrack = (HlsTrack)decisionBase.findSegment(segmentUri.toString(), segmentUri.getLastPathSegment());
                }
            }

            // No matching segment: with okToProgress the request is still treated as a video
            // segment with fixed defaults, otherwise as plain data.
            if (mediaSegment == null && hlsTrack == null) {
                if (okToProgress) {
                    this.data = false;
                    this.segment = true;
                    this.init = false;
                    this.duration = 7.0;
                    this.quality = 0;
                    // Hashing the URL without its query gives one index per resource, so two
                    // requests differing only in query parameters share an index.
                    this.index = uri.buildUpon().clearQuery().build().toString().hashCode();
                    this.realNumber = this.index;

                    Logger.verbose("NMM", "Index hash : " + this.index + " for URL : " + uri.toString());

                    this.mediaType = "video";

                } else {
                    this.data = true;
                    this.segment = false;
                    this.init = false;
                    this.mediaType = "unknow";
                }
            } else {
                this.data = false;
                this.segment = true;
                this.init = false;
                if (mediaSegment != null) {
                    this.duration = mediaSegment.getDuration();
                    this.quality = mediaSegment.getQuality();
                    this.period = mediaSegment.getPeriod();
                    this.adaptation = mediaSegment.getAdaptation();

                    // An explicit startOffset replaces the segment's own start time as the index;
                    // with startOffset -1 the manifest start time is used.
                    segmentStart = startOffset > -1 ? startOffset : mediaSegment.getStartTime();
                    this.index = segmentStart;
                    this.realNumber = segmentStart;

                    this.mediaType = mediaSegment.getMediaType();
                    // Only DASH video segments mark the manifest; the cast depends on an "mpd"
                    // label meaning the decision base is a DashManifest.
                    if (this.mediaType.equals("video")) {
                        dashManifest = (DashManifest)decisionBase;
                        dashManifest.markVideoSelected();
                    }
                } else {
                    this.duration = hlsTrack.getDuration();
                    this.quality = hlsTrack.getQuality();
                    // HLS tracks have no period or adaptation set, so -1 marks both as absent.
                    this.period = -1;
                    this.adaptation = -1;

                    segmentStart = startOffset > -1 ? startOffset : hlsTrack.getStartTime();
                    this.index = segmentStart;
                    this.realNumber = segmentStart;

                    this.mediaType = hlsTrack.getMediaType();
                }
            }

        } else {
            // Without a decision base or progressive permission, every non-manifest request is
            // opaque data.
            this.manifest = false;
            this.data = true;
            this.segment = false;
            this.init = false;
            this.mediaType = "unknow";
        }
        Logger.debug("MODELS", "New input request : " + this);
    }

    public int getAdaptation() {
        return this.adaptation;
    }

    public BlockingQueueInputStream getBlockingStream() {
        return this.blockingStream;
    }

    public ByteRange getByteRange() {
        return this.byteRange;
    }

    public double getDuration() {
        return this.duration;
    }

    public double getIndex() {
        return this.index;
    }

    public String getManifestType() {
        return this.manifestType;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public Uri getOriginUrl() {
        return this.originUrl;
    }

    public long getPeriod() {
        return this.period;
    }

    public long getProgressSent() {
        return this.progressSent;
    }

    public int getQuality() {
        return this.quality;
    }

    public String getResponseType() {
        return this.responseType;
    }

    public String getStorageUrl() {
        return this.storageUrl;
    }

    public Uri getUrl() {
        return this.url;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public boolean isData() {
        return this.data;
    }

    public boolean isInit() {
        return this.init;
    }

    public boolean isManifest() {
        return this.manifest;
    }

    public boolean isSegment() {
        return this.segment;
    }

    public void setBlockingStream(BlockingQueueInputStream stream) {
        this.blockingStream = stream;
    }

    public void setByteRange(ByteRange byteRange) {
        this.byteRange = byteRange;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setIndex(double die) {
        this.index = die;
    }

    public void setOriginUrl(Uri originUrl) {
        this.originUrl = originUrl;
    }

    public void setProgressOffset(long offset) {
        this.startOffset = offset;
    }

    public void setStorageUrl(String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void setUrl(Uri url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("index", this.index).add("realNumber", this.realNumber).add("name", this.name).add("quality", this.quality).add("mediaType", this.mediaType).add("responseType", this.responseType).add("url", this.url).add("originUrl", this.originUrl).add("isManifest", this.manifest).add("manifestType", this.manifestType).add("isInit", this.init).add("isData", this.data).add("isSegment", this.segment).add("duration", this.duration).add("period", this.period).add("adaptation", this.adaptation).add("storageUrl", this.storageUrl).add("progressSent", this.progressSent).add("progressOutputStream", this.progressOutputStream).toString();
    }

    /**
     * Flushes, then closes, the output stream, logging an IOException and nulling the field either
     * way; then clears every reference and resets numbers and flags. Any other exception is
     * logged, not thrown.
     */
    public void release() {
        try {
            if (this.progressOutputStream != null) {
                try {
                    this.progressOutputStream.flush();
                    this.progressOutputStream.close();
                } catch (IOException e) {
                    Logger.error("MODELS", "Error closing ProgressOutputStream: " + e.getMessage());
                } finally {
                    this.progressOutputStream = null;
                }
            }

            if (this.byteRange != null) {
                this.byteRange = null;
            }
            this.url = null;
            this.originUrl = null;
            this.name = null;
            this.mediaType = null;
            this.responseType = null;
            this.manifestType = null;


            this.storageUrl = null;
            this.cachePath = null;

            this.index = 0;
            this.realNumber = 0;
            this.quality = 0;
            this.duration = 0;
            this.period = 0;
            this.adaptation = 0;
            this.progressSent = 0;

            this.manifest = false;
            this.init = false;
            this.data = false;
            this.segment = false;
            this.complete = false;
            this.aborted = false;

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error during InputRequest release: "), "MODELS");
        }
    }

    /**
     * Logs the failure with enough detail to identify the request and returns, not throws, an
     * IllegalStateException wrapping the cause, so callers write throw progressWriteError(...).
     */
    private RuntimeException progressWriteError(String target, long offset, int length, Exception e) {
        String message = "Failed writing progressive data to " + target
                + " for mediaType=" + this.mediaType
                + ", index=" + this.index
                + ", off=" + offset
                + ", length=" + length
                + ", originUrl=" + this.originUrl;
        Logger.log("MODELS", message + " : " + e.getMessage());
        return new IllegalStateException(message, e);
    }

    /**
     * Synchronized, so it runs one at a time with other synchronized calls on this instance and
     * progressSent stays consistent. Only the first length bytes of buffer are written; off is
     * only logged and stored. Example: both sinks attached, progressSent 0, a 4096-byte chunk goes
     * to both and progressSent becomes 4096, not 8192.
     */
    public synchronized void writeProgressive(byte[] buffer, long off, int length) {

        try {
            // A mismatch is only logged and the write still goes ahead; any exception while
            // building the message is swallowed.
            if (off != this.progressSent && (this.blockingStream != null || this.progressOutputStream != null)) {
                Logger.debug("MODELS", "writeToProgressOutputStream called with offset " + off + " different from progressSent " + this.progressSent);
            }
        } catch (Exception e) {

        }
        this.lastWriteOffset = off;
        try {
            if (this.blockingStream != null) {
                this.blockingStream.writeChunk(buffer, 0, length);
                this.progressSent += length;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the failure into an unchecked exception;
            // the output stream is not written for this chunk.
            Thread.currentThread().interrupt();
            throw progressWriteError("blockingQueueInputStream", off, length, e);
        }
        try {
            if (this.progressOutputStream != null) {
                this.progressOutputStream.write(buffer, 0, length);
                // Counts bytes here only when no blocking stream already counted them above.
                if (this.blockingStream == null) {
                    this.progressSent += length;
                }
            }
        } catch (IOException e) {
            throw progressWriteError("progressOutputStream", off, length, e);
        }
    }

    /**
     * Manifest bytes are never streamed progressively and are dropped here.
     */
    public synchronized void writeIfActive(byte[] buffer, long off, int length) {
        if (!this.manifest) {
            writeProgressive(buffer, off, length);
        }
    }

}
