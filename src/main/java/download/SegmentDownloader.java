/*
 * Downloads one media segment on a worker thread and records the outcome in the request registry
 * instead of returning it. call() finds the progress record for the owner's current request, runs
 * the loader, and marks the segment's RequestProgress finished with a result, an error or an HTTP
 * error. When a failure finds no record to write to, it sets flags on the owner instead:
 * reinitNeeded, peerDisabled or aborted.
 */
package download;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestProgress;
import adaptive.engine.RequestResult;

import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import java.util.Objects;
import java.util.concurrent.Callable;

import common.LogTags;
import common.Logger;
import loader.SegmentLoader;

public class SegmentDownloader implements Callable<Boolean> {

    SegmentLoader loader;
    RequestRegistry requests;
    MediaRequest segment;
    MediaDownloader owner;


    public SegmentDownloader(MediaDownloader owner, RequestRegistry requests, SegmentLoader loader, MediaRequest segment) {
        this.owner = owner;
        this.requests = requests;
        this.loader = loader;
        this.segment = segment;
    }

    @Override
    public Boolean call() throws Exception {
        // This names the thread that runs call().
        Thread.currentThread().setName("Downloader Thread");
        try {
            // With no entry for the owner's request id, nothing is loaded and call() still returns
            // true.
            CurrentRequestsProgress requestsProgress = requests.getRequests().get(owner.requestId);
            if (requestsProgress != null) {

                // The entry is fetched a second time; if it was removed since the first read,
                // requireNonNull throws a NullPointerException, which lands in the Throwable
                // branch below.
                CurrentRequestsProgress currentProgress = requests.getRequests().get(owner.requestId);
                Objects.requireNonNull(currentProgress);
                RequestResult result = loader.load(segment, currentProgress.getRequest());

                if (requestsProgress.getProgressByIndex() != null) {
                    RequestProgress localProgress = requestsProgress.getProgressByIndex().get(segment.getId());
                    if (localProgress != null) {
                        // The segment is matched by getId(); finished is set on success and
                        // failure alike, while paused is true only when a result came back and
                        // false alongside the error for a null result.
                        localProgress.setFinished(true);
                        if (result != null) {
                            localProgress.setPaused(true);
                            localProgress.setResult(result);
                        } else {
                            localProgress.setPaused(false);
                            localProgress.setError(new Exception("Error : loader result is null"));
                        }
                    }
                }
            }
        } catch (InvalidHTTPResponseException exception) {
            Logger.warn(LogTags.DOWNLOAD, "Error while downloading in HTTP for " + segment.getMediaType() + " segment " + segment.getIndex());
            Logger.error(LogTags.DOWNLOAD, "Error details :  " + exception.getMessage());
            exception.printStackTrace();
            // The registry is looked up again here because the exception may come before any
            // progress record was read; with no entry, the HTTP error is only logged.
            CurrentRequestsProgress requestsProgress = requests.getRequests().get(owner.requestId);
            if (requestsProgress != null) {
                if (requestsProgress.getProgressByIndex() != null) {
                    RequestProgress localProgress = requestsProgress.getProgressByIndex().get(segment.getId());
                    if (localProgress != null) {
                        localProgress.setFinished(true);
                        localProgress.setPaused(false);
                        localProgress.setHttpError(exception);
                    }
                }
            }

        } catch (Throwable exception) {
            Logger.error(LogTags.DOWNLOAD, "Error in downloading thread for " + segment.getMediaType() + " segment " + segment.getIndex());
            CurrentRequestsProgress requestsProgress = requests.getRequests().get(owner.requestId);
            if (requestsProgress != null) {
                if (requestsProgress.getProgressByIndex() != null) {
                    RequestProgress localProgress = requestsProgress.getProgressByIndex().get(segment.getId());
                    if (localProgress != null) {
                        localProgress.setFinished(true);
                        localProgress.setPaused(false);
                        localProgress.setError(new Exception(exception.getMessage()));
                    } else {
                        // A missing record for this segment counts as a retry on the owner; for
                        // example, with connectionLimit 3 and retryCount already 2, this makes it
                        // 3, so peerDisabled is set along with reinitNeeded.
                        owner.retryCount++;
                        Logger.warn(LogTags.DOWNLOAD, "Error while downloading but no request with currentID array sending signal to reinit download");
                        if (owner.retryCount >= owner.connectionLimit) {
                            Logger.info(LogTags.DOWNLOAD, "Forcing HTTP to download segment after to many failed");
                            owner.peerDisabled = true;
                        }
                        owner.reinitNeeded = true;

                    }
                } else {
                    owner.retryCount++;
                    Logger.warn(LogTags.DOWNLOAD, "Error while downloading but no requests array sending signal to reinit download");
                    // This compares the incremented retryCount against connectionLimit.
                    if (owner.retryCount >= owner.connectionLimit) {
                        Logger.info(LogTags.DOWNLOAD, "Forcing HTTP to download segment after too many failed");
                        owner.peerDisabled = true;
                    }
                    owner.reinitNeeded = true;
                }
            } else {
                Logger.debug(LogTags.DOWNLOAD, "Error while downloading no request found");
                // With no request entry at all, no progress record or retry applies, so the owner
                // is flagged as aborted.
                owner.aborted = true;
            }
        }
        // Whenever call() completes normally it returns true, so the Future's value only says the
        // task ended; the outcome must be read from RequestProgress or the owner's flags.
        return true;
    }
}
