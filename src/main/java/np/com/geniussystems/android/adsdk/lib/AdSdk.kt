package np.com.geniussystems.android.adsdk.lib

/**
 * Entry point of the SDK: the config given here is what every AdView reads through ConfigHolder.
 */
object AdSdk {

    fun initialize(config: Config) {
        ConfigHolder.setConfig(config)
    }
}
