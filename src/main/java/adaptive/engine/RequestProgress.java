/*
 * Tracks one MediaRequest through its download. It holds the SegmentLoader the download runs on,
 * the RequestProgression doing the work, the RequestResult or errors, and finished, paused and
 * aborted flags. Other code sets the downloader, result, errors and flags as the download moves
 * on, and release tears the whole bundle down at the end.
 */
package adaptive.engine;

import com.draribex.plugin.core.net.InvalidHTTPResponseException;
import com.draribex.plugin.adapters.base.ExceptionLogger;

import app.p2p.RequestProgression;
import loader.SegmentLoader;

public class RequestProgress {
    RequestProgression downloader;
    RequestResult result;
    Exception error;
    InvalidHTTPResponseException httpError;
    SegmentLoader channel;
    boolean finished = false;
    boolean paused = false;
    /**
     * No setter exists, so only code in this package can set it directly; release puts it back to
     * false.
     */
    boolean aborted = false;
    MediaRequest request;

    public RequestProgress(MediaRequest request, SegmentLoader channel) {
        this.request = request;
        this.channel = channel;
    }

    public Exception getError() {
        return this.error;
    }

    public InvalidHTTPResponseException getHttpError() {
        return this.httpError;
    }

    public SegmentLoader getChannel() {
        return this.channel;
    }

    public RequestProgression getDownloader() {
        return this.downloader;
    }

    public RequestResult getResult() {
        return this.result;
    }

    public MediaRequest getRequest() {
        return this.request;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Releases the channel, downloader, result and request in that order and nulls each, so this
     * object owns all four and none may be used elsewhere afterwards. Flags and errors then return
     * to their defaults. If one release throws, the steps after it are skipped and the exception
     * is logged.
     */
    public void release() {
        try {
            if (this.channel != null) {
                this.channel.release();
                this.channel = null;
            }
            if (this.downloader != null) {
                this.downloader.release();
                this.downloader = null;
            }
            if (this.result != null) {
                this.result.release();
                this.result = null;
            }
            if (this.request != null) {
                this.request.release();
                this.request = null;
            }
            this.finished = false;
            this.paused = false;
            this.aborted = false;
            this.error = null;
            this.httpError = null;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DraribexRequestProgression resources: "), "QUANTEECREQUESTPROGRESSION");
        }
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void setHttpError(InvalidHTTPResponseException error) {
        this.httpError = error;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setDownloader(RequestProgression downloader) {
        this.downloader = downloader;
    }

    public void setResult(RequestResult result) {
        this.result = result;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
