package np.com.geniussystems.android.stb.nettvprime.constant

/**
 * Image ratios the catalogue picks from a thumbnail list; [value] is the type text the server
 * gives each thumbnail.
 */
enum class ThumbnailType {
    MEDIUM_16_9,
    XLARGE_16_9;

    val value: String
        get() = name.lowercase()
}
