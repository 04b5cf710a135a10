package core;

import settings.GeneralSettings;

/**
 * The peer-to-peer node's services, built by the node around the plugin's context.
 */
public class AppContext {
    private PluginContext pluginContext;

    public PluginContext getPlugin() {
        return pluginContext;
    }

    public void setPluginContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** The plugin's settings, which the node's parts follow. */
    public GeneralSettings getConfig() {
        return pluginContext == null ? null : pluginContext.getGeneralSettings();
    }
}
