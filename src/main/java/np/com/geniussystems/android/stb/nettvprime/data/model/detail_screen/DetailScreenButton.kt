/*
 * Holds one detail-screen button's label, normal and focused icon resources, and action.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen

data class DetailScreenButton(
    val text: String,
    val iconId: Int,
    val focusedIconId: Int,
    val buttonEnum: DetailScreenButtonEnum,
)
