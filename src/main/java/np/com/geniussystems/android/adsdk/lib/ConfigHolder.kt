/*
 * Keeps one process-wide Config, which is null until setConfig first stores one.
 */
package np.com.geniussystems.android.adsdk.lib

object ConfigHolder {
    private var currentConfig: Config? = null

    fun getConfig(): Config? = currentConfig

    fun setConfig(config: Config) {
        currentConfig = config
    }
}
