package enddecision;

import adaptive.engine.CurrentRequestsProgress;

import core.PluginContext;

import download.DownloadResult;

/**
 * A finished media segment counts, by its source (server or peer), among the reporter's events.
 */
public class SegmentEndDecision extends BaseEndDecision {
    @Override
    public void endDecision(CurrentRequestsProgress currentRequestsProgress, DownloadResult downloadResult, PluginContext pluginContext) {
        if (pluginContext.getMetricsReporter() != null && downloadResult != null) {
            pluginContext.getMetricsReporter().addEvent("segment_" + downloadResult.source);
        }
    }
}
