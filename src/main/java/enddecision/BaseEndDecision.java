package enddecision;

import adaptive.engine.CurrentRequestsProgress;

import core.PluginContext;

import download.DownloadResult;

/**
 * What the engine does once a request's download has finished, by request type.
 */
public abstract class BaseEndDecision {
    public abstract void endDecision(CurrentRequestsProgress currentRequestsProgress, DownloadResult downloadResult, PluginContext pluginContext);
}
