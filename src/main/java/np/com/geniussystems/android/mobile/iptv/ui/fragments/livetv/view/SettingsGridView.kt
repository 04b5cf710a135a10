package np.com.geniussystems.android.mobile.iptv.ui.fragments.livetv.view

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridPresenter
import login.events.CategoryChangeListener
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

/**
 * The live TV menu's settings category (id -3): its setting cards, one a row, in place of the
 * channel list; a click hands the card to the listener (the menu), which opens the setting.
 */
class SettingsGridView(private val listener: CategoryChangeListener) : VerticalGridSupportFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gridPresenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false)
        gridPresenter.numberOfColumns = 1
        gridPresenter.shadowEnabled = false
        setGridPresenter(gridPresenter)
        val cards = ArrayObjectAdapter(SettingCardPresenter())
        cards.add(Card().apply { title = getString(R.string.live_tv_select_view) })
        adapter = cards
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            listener.onItemChanged(item)
        }
    }

    /** A setting card: its title on a focusable row. */
    private class SettingCardPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = TextView(parent.context)
            view.isFocusable = true
            view.setTextColor(Color.WHITE)
            view.textSize = 18f
            view.setPadding(24, 16, 24, 16)
            view.setBackgroundResource(R.drawable.list_item_background)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            (viewHolder.view as TextView).text = (item as Card).title
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }
}
