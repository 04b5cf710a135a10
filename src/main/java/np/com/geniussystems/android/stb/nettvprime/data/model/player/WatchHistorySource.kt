/*
 * Lists the two sources that a watch-history record can be tagged with.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.player

enum class WatchHistorySource {
    CINEPLUS,
    SPORTS;
}
