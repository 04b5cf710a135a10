/*
 * Feeds onboarding pages to an image slider: each bind fills a page's texts and routes its button
 * to onAction, which picks by position the fragment step to run.
 */
package app.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.smarteist.autoimageslider.SliderViewAdapter
import np.com.geniussystems.android.stb.lib.login.R
import np.com.geniussystems.android.stb.lib.login.ui.walkthrough.WalkthroughData

/**
 * The onboarding pages. The pages before the last ask, in turn, for installing from unknown
 * sources, drawing over other apps and reading TV listings; the last page ends the onboarding.
 */
class WalkthroughAdapter(private val fragment: WalkthroughFragment) :
    SliderViewAdapter<WalkthroughAdapter.PageHolder>() {

    private var items: List<WalkthroughData> = emptyList()

    /**
     * Replacing the list needs the notify call, or the slider keeps showing the old count and
     * pages.
     */
    fun setItems(items: List<WalkthroughData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.walkthrough_page, parent, false))

    override fun onBindViewHolder(viewHolder: PageHolder, position: Int) {
        val item = items[position]
        viewHolder.title.text = item.title
        viewHolder.subtitle.text = item.subtitle
        viewHolder.message.text = item.message
        viewHolder.action.text = item.action
        // The click handler is set again on every bind, capturing that bind's position.
        viewHolder.action.setOnClickListener { onAction(position) }
    }

    private fun onAction(position: Int) {
        // The last-page test comes first, so it wins over the permission cases: with three pages,
        // position 2 finishes instead of asking for TV listings; with five, position 3 calls
        // advancePage.
        if (position == items.size - 1) {
            fragment.finishOnboarding()
            return
        }
        when (position) {
            0 -> fragment.checkUnknownSourcesPermission(position)
            1 -> fragment.checkOverlayPermission(position)
            2 -> fragment.checkTvListingsPermission(position)
            else -> fragment.advancePage()
        }
    }

    /**
     * The non-null assertions make holder creation throw if the inflated layout lacks any of the
     * four views.
     */
    class PageHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.walkthroughTitle)!!
        val subtitle: TextView = itemView.findViewById(R.id.walkthroughSubtitle)!!
        val message: TextView = itemView.findViewById(R.id.walkthroughMessage)!!
        val action: Button = itemView.findViewById(R.id.walkthroughAction)!!
    }
}
