/*
 * Shows a CategoryModel as a card_category card with an image and the category name. The image
 * source depends on the category. The name "Favourites" and the id -3 each get a fixed local
 * drawable. Any other category loads its logo through Picasso. If starting that load throws, the
 * poster is blanked.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.squareup.picasso.Picasso

import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel

class CategoryCardPresenter : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder {
        val inflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        context = viewGroup.context
        // Inflating with a null parent means the root layout params from the XML are not applied.
        val cardView = inflater.inflate(R.layout.card_category, null)

        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Any item that is not a CategoryModel throws ClassCastException here.
        val category = item as CategoryModel
        val cardView = viewHolder.view

        val poster = cardView.requireViewById<ImageView>(R.id.category_image)
        // The name check runs first and is exact and case-sensitive. So a category named
        // "Favourites" with id -3 still gets the favourites icon.
        when {
            category.category == "Favourites" -> {
                poster.setImageResource(R.drawable.ic_favourites)
            }
            category.id == -3 -> {
                poster.setImageResource(R.drawable.ic_special_category)
            }
            else -> {
                // If building or starting the request throws, any request still tied to this
                // poster is cancelled. The image is then emptied so a reused card does not keep an
                // earlier logo.
                try {
                    Picasso.get()
                            .load(category.logo)
                            .into(poster)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Picasso.get().cancelRequest(poster)
                    poster.setImageDrawable(null)
                }
            }
        }
        val categoryName = cardView.requireViewById<TextView>(R.id.category_name)
        categoryName.text = category.category
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }

    private var context: Context? = null
}
