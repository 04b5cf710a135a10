/*
 * Abstract base that keeps a PluginContext and requires subclasses to give bitrates, a label,
 * segment lookup by URL and name, and close.
 */
package app.dash;

import core.PluginContext;

public abstract class DecisionBase {

    protected PluginContext settings;

    public DecisionBase(PluginContext settings) {
        this.settings = settings;
    }

    public abstract long bitrateOf(long period, int adaptation,
                                   int quality, String mediaType);

    public abstract String getLabel();


    public abstract PlaybackStats findSegment(String url, String name);

    public abstract void close();
}
