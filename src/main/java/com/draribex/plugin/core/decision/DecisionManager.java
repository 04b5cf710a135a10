/*
 * Routes each phase of a request (start, progress and end) to a strategy picked by the request's
 * DecisionType. SEGMENT requests go to DraribexDecision, SegmentRuleDownloader and
 * SegmentEndDecision, and every other type goes to the passthrough strategies. Each call builds a
 * fresh strategy object, so nothing carries between calls except the stored PluginContext.
 * startDecision and progressDecision pass that context on, and release sets it to null, so calls
 * made after release hand the strategies a null context.
 */
package com.draribex.plugin.core.decision;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import download.DownloadResult;
import enddecision.BaseEndDecision;
import enddecision.PassthroughEndDecision;
import enddecision.SegmentEndDecision;
import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import progressdecision.PassthroughDownloader;
import app.download.SegmentRuleDownloader;
import app.decision.BaseDecision;
import app.decision.PassthroughDecision;
import app.decision.DraribexDecision;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class DecisionManager {

    /**
     * Set by the constructor and cleared by release; startDecision and progressDecision read it,
     * but endDecision uses its own parameter instead.
     */
    PluginContext config;
    public DecisionManager(PluginContext pluginContext) {
        this.config = pluginContext;

    }

    public enum DecisionType {
        SEGMENT, MANIFEST, DATA, INIT
    }

    /**
     * Releases the resources held by the decision manager.
     */
    public void release() {
        try {
            Logger.verbose(LogTags.TAG, "Releasing DecisionManager resources");

            // Clear the config reference
            this.config = null;

            Logger.verbose(LogTags.TAG, "DecisionManager resources have been released");

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DecisionManager resources: "), LogTags.TAG);
        }
    }

    public ArrayList<MediaRequest> startDecision(DecisionType decisionType, InputRequest input) {
        Logger.info(LogTags.TAG, "Beginning Start Decision for " + decisionType);
        BaseDecision decision;

        // A null type fails every comparison and drops to the passthrough else branch, as would
        // any enum value added later.
        if (decisionType == DecisionType.MANIFEST || decisionType == DecisionType.INIT || decisionType == DecisionType.DATA) {
            decision  = new PassthroughDecision();
        } else if (decisionType == DecisionType.SEGMENT) {
            decision  = new DraribexDecision();
        } else {
            decision = new PassthroughDecision();

        }

        ArrayList<MediaRequest> result;
        try {
            // Blocks the calling thread until the strategy's future completes, so this method is
            // synchronous even though the strategy returns a future.
            result = decision.startDecision(input, this.config).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the exception, so callers further up can
            // still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            // If the strategy's own task was interrupted, the flag is set on this thread too;
            // either way the failure surfaces as an unchecked RuntimeException.
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new RuntimeException(e);
        }

        Logger.info(LogTags.TAG, "Ending Start Decision for " + decisionType);
        // Dump the requests only at log level 4
        if (Logger.level == 4) {
            Logger.debug(LogTags.TAG, result);
        }
        return result;
    }

    /**
     * Takes the context as an argument rather than using the stored config, so it still receives
     * whatever context the caller supplies after release.
     */
    public void endDecision(DecisionType decisionType, CurrentRequestsProgress currentRequestsProgress, DownloadResult downloadResult, PluginContext pluginContext) {

        Logger.info(LogTags.TAG, "Beginning End Decision for " + decisionType);
        BaseEndDecision decision;

        if (decisionType == DecisionType.MANIFEST || decisionType == DecisionType.INIT || decisionType == DecisionType.DATA) {
            decision  = new PassthroughEndDecision();
        } else if (decisionType == DecisionType.SEGMENT) {
            decision  = new SegmentEndDecision();
        } else {
            decision = new PassthroughEndDecision();

        }

        // Any exception from the end strategy is logged at info level and swallowed, so the caller
        // never sees it and the ending log line still prints.
        try {
            decision.endDecision(currentRequestsProgress, downloadResult, pluginContext);
        } catch (Exception e) {
            Logger.info(LogTags.TAG, "Error in End Decision for " + decisionType + ": " + e.getMessage());
        }

        Logger.info(LogTags.TAG, "Ending End Decision for " + decisionType);
    }


    public ArrayList<MediaRequest> progressDecision(DecisionType decisionType,  CurrentRequestsProgress currentRequestsProgress, int tick) {
        ArrayList<MediaRequest> requests;

        if (decisionType == DecisionType.MANIFEST || decisionType == DecisionType.INIT || decisionType == DecisionType.DATA) {
            requests = new PassthroughDownloader().downloadSegment(currentRequestsProgress, tick, config);
        } else if (decisionType == DecisionType.SEGMENT) {
            requests = new SegmentRuleDownloader().downloadSegment(currentRequestsProgress, tick, config);
        } else {
            requests = new PassthroughDownloader().downloadSegment(currentRequestsProgress, tick, config);

        }

        // Only a non-empty list is logged as a change, so ticks that ask for no new requests stay
        // quiet in the log.
        if (requests.size() > 0) {
            Logger.info(LogTags.TAG, "Progress decision trigger change for " + decisionType );
            Logger.debug(LogTags.TAG, requests );

        }

        return requests;
    }
}
