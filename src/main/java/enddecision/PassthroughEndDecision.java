package enddecision;

import adaptive.engine.CurrentRequestsProgress;

import core.PluginContext;

import download.DownloadResult;

/**
 * Manifests, init segments and other data end as they were fetched: nothing is left to decide.
 */
public class PassthroughEndDecision extends BaseEndDecision {
    @Override
    public void endDecision(CurrentRequestsProgress currentRequestsProgress, DownloadResult downloadResult, PluginContext pluginContext) {
    }
}
