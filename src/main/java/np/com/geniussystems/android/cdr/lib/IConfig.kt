package np.com.geniussystems.android.cdr.lib

/**
 * Holds the current CDR config; setConfig replaces it for every later read.
 */
interface IConfig {
    val config: Config

    fun setConfig(newConfig: Config)
}
