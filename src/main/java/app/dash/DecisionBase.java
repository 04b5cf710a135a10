package app.dash;

import core.PluginContext;

/**
 * Subclasses read the plugin context through the protected settings field, which is set once at
 * construction.
 */
public abstract class DecisionBase {

    protected PluginContext settings;

    public DecisionBase(PluginContext settings) {
        this.settings = settings;
    }

    public abstract long computeOffset(long loadDurationMs, int bufferedDurationMs,
                                       int playbackState, String streamType);

    public abstract String getLabel();


    public abstract PlaybackStats createDecision(String type, String json);

    public abstract void close();
}
