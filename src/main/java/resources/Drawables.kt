/*
 * Exposes drawable ids from the app's R class as properties of one object, so screens reach their
 * placeholder art and icons through Drawables.
 */
package resources

import np.com.geniussystems.android.stb.nettvprime.R

/** Drawable ids of the screens' placeholder art and button icons. */
object Drawables {
    val placeholder = R.drawable.placeholder
    val placeholder_landscape = R.drawable.placeholder_landscape
    val placeholder_portrait = R.drawable.placeholder_portrait
    val placeholder_square = R.drawable.placeholder_square
    val successImage = R.drawable.success_image
    /**
     * Button icons come in pairs of a plain and a Focused variant; icLike and icLiked are the
     * exception and have no Focused variants.
     */
    val icPlay = R.drawable.ic_play
    val icPlayFocused = R.drawable.ic_play_focused
    val icAdd = R.drawable.ic_add
    val icAddFocused = R.drawable.ic_add_focused
    val icCheck = R.drawable.ic_check
    val icCheckFocused = R.drawable.ic_check_focused
    val icLike = R.drawable.ic_like
    val icLiked = R.drawable.ic_liked
    val icTrailer = R.drawable.ic_trailer
    val icTrailerFocused = R.drawable.ic_trailer_focused
}
