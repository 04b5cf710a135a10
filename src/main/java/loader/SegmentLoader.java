package loader;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestResult;

import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches one media request (from the server or from a peer); a cancelled loader fetches nothing.
 */
public abstract class SegmentLoader {
    protected Date startDate;
    protected Date startTime;
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);

    public RequestResult load(MediaRequest mediaRequest, InputRequest inputRequest) throws IOException, InvalidHTTPResponseException {
        if (cancelled.get()) {
            return null;
        }
        return fetchSegment(mediaRequest, inputRequest);
    }

    public RequestResult fetchSegment(MediaRequest mediaRequest, InputRequest inputRequest) throws IOException, InvalidHTTPResponseException {
        throw new UnsupportedOperationException();
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isOpen() {
        return !cancelled.get();
    }

    public Date getStartDate() {
        return startDate;
    }

    /** Closes the loader's connection: the fetch in flight stops and gives no result. */
    public void close() {
        cancel();
    }

    public void release() {
        close();
    }
}
