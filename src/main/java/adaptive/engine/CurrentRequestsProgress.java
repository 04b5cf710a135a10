/*
 * Holds the lifecycle flags, start time and per-index RequestProgress map for one InputRequest;
 * release() tears all of it down and returns the flags to their starting values.
 */
package adaptive.engine;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CurrentRequestsProgress {
    boolean stopped;
    boolean ready;
    boolean finished;
    Date startedAt;
    InputRequest request;
    /**
     * Keyed by integer index; getProgressByIndex hands out this live map, so entries callers add
     * are the ones release() later frees.
     */
    private final HashMap<Integer, RequestProgress> progressByIndex = new HashMap<>();

    public CurrentRequestsProgress(InputRequest request) {
        this.stopped = false;
        this.ready = false;
        this.startedAt = new Date();
        this.finished = false;
        this.request = request;
    }

    /**
     * Running only means not stopped; the finished and ready flags are not consulted.
     */
    public boolean isRunning() {
        return !stopped;
    }

    public InputRequest getRequest() {
        return request;
    }

    public HashMap<Integer, RequestProgress> getProgressByIndex() {
        return progressByIndex;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Releases every non-null progress entry before clearing the map, then the request. Any
     * exception is logged, not thrown, and the remaining steps are skipped. Afterwards stopped is
     * false again, so isRunning() reports true.
     */
    public void release() {
        try {
            for (Map.Entry<Integer, RequestProgress> entry : progressByIndex.entrySet()) {
                RequestProgress requestProgress = entry.getValue();
                if (requestProgress != null) {
                    requestProgress.release();
                }
            }
            progressByIndex.clear();
            if (request != null) {
                request.release();
                request = null;
            }
            stopped = false;
            ready = false;
            finished = false;
            startedAt = null;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing CurrentRequestsProgress resources: "), "CURRENT_REQUESTS_PROGRESS");
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
