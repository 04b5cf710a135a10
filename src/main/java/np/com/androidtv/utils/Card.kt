package np.com.androidtv.utils

import android.content.Context
import android.graphics.drawable.Drawable
import np.com.androidtv.ui.update.CardRowAdapter

/**
 * One tile of the home and the app drawer: an app, a dynamic menu entry, a channel or program of a
 * section, or a control tile; type picks its shape and what choosing it does.
 */
open class Card : CardRowAdapter.RowItem {
    enum class Type {
        APP_LISTING,
        APP_FAVORITE_LISTING,
        CATEGORY_ITEM,
        CHANNEL_CUSTOMIZATION,
        SHOW_MORE,
        ASPECT_RATIO_16_9,
        ASPECT_RATIO_3_2,
        ASPECT_RATIO_4_3,
        ASPECT_RATIO_1_1,
        ASPECT_RATIO_2_3,
        ASPECT_RATIO_3_5
    }

    var id: String? = null
    var title: String? = null
    var description: String? = null
    var extraText: String? = null
    var extra: String? = null
    var imageUrl: String? = null
    var localImageResourceName: String? = null
    var banner: Drawable? = null
    var packageName: String? = null
    var slug: String? = null
    var categoryName: String? = null
    var service: Int? = null
    var rating: String? = null
    var duration: String? = null
    var blocked: Boolean? = null
    var progressIndex: Int = 0
    /** The width of the row the card sits in (the app drawer's grid). */
    var width: Int = 0
    var type: Type? = null
    override var itemType: Type? = null

    /** The bundled drawable that localImageResourceName names, or 0 when there is none. */
    fun getLocalImageResourceId(context: Context): Int =
        context.resources.getIdentifier(localImageResourceName, "drawable", context.packageName)
}
