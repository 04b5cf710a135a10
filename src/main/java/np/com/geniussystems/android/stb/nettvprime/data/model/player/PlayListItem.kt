/*
 * Immutable playlist entry with its own id, slug, title, info text, thumbnail and display info,
 * which defaults to null.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.player

data class PlayListItem(
    val id : Int,
    val mediaTitle: String,
    val mediaInfo : String,
    val mediaThumbnail : String,
    val slug : String,
    val displayInfo: PlaybackDisplayInfo? = null
)
