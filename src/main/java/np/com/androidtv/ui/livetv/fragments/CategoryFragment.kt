package np.com.androidtv.ui.livetv.fragments

import android.os.Bundle
import android.view.View
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.VerticalGridPresenter
import login.events.CategoryChangeListener
import np.com.androidtv.cardPresenter.CategoryCardPresenter
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel

/**
 * The live TV menu's category list (with the Favourites and Recent categories the menu adds):
 * moving onto a category tells the listener its position and id, so the channel list follows.
 */
class CategoryFragment : VerticalGridSupportFragment() {
    private val categoryAdapter = ArrayObjectAdapter(CategoryCardPresenter())
    private var listener: CategoryChangeListener? = null
    private var selectedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gridPresenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false)
        gridPresenter.numberOfColumns = 1
        gridPresenter.shadowEnabled = false
        setGridPresenter(gridPresenter)
        adapter = categoryAdapter
        setOnItemViewSelectedListener(OnItemViewSelectedListener { itemViewHolder, item, _, _ ->
            if (item is CategoryModel) {
                selectedView = itemViewHolder?.view
                // By identity: Favourites and Recent both have id 0, and categories are equal by id.
                val position = categoryAdapter.unmodifiableList<CategoryModel>().indexOfFirst { it === item }
                listener?.onCategoryChanged(position, item.id)
            }
        })
    }

    /** The menu's categories again, after Favourites or Recent came, went or changed. */
    fun updateCategories(categories: List<CategoryModel?>?) {
        categoryAdapter.setItems(categories.orEmpty().filterNotNull(), null)
    }

    fun setCategoryChangeListener(listener: CategoryChangeListener) {
        this.listener = listener
    }

    /** The view of the category chosen last (the list itself before any), whose background marks it. */
    fun setBackgroundView(): View? = selectedView ?: view

    companion object {
        fun newInstance(categories: List<CategoryModel?>?): CategoryFragment {
            val fragment = CategoryFragment()
            fragment.categoryAdapter.addAll(0, categories.orEmpty().filterNotNull())
            return fragment
        }
    }
}
