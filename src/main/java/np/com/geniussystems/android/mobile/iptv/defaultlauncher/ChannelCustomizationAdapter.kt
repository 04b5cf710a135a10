/*
 * Feeds a RecyclerView with one row per customization entry and picks the row layout from how many
 * channels that entry holds. getItemViewType chooses a type code, and onCreateViewHolder inflates
 * the matching binding and builds a holder. onBindViewHolder then passes the entry to the channel
 * holders. Clicks reach the IClickCallback given to the simple and advanced holders, while text
 * rows get neither a callback nor data.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import np.com.geniussystems.android.mobile.iptv.databinding.ItemChannelAdvanceBinding
import np.com.geniussystems.android.mobile.iptv.databinding.ItemChannelSimpleBinding
import np.com.geniussystems.android.mobile.iptv.databinding.ItemTextViewBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders.AdvanceChannelViewHolder
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders.SimpleChannelViewHolder
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders.TextViewHolder

class ChannelCustomizationAdapter(
    private val customizationList: List<CustomizationListData>,
    private val clickCallback: IClickCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder; they must stay
     * distinct from each other.
     */
    private var simpleViewType = 0
    private val advanceViewType = 1
    private val textViewType = 3

    // One channel uses the simple row, none a text row, several the advanced row
    override fun getItemViewType(position: Int): Int {
        return when {
            // The size-one check runs first; for example, an entry with 3 channels fails both
            // checks and gets advanceViewType.
            customizationList[position].channels.size == 1 -> {
                simpleViewType
            }
            customizationList[position].channels.isEmpty() -> {
                textViewType
            }
            else -> {
                advanceViewType
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == simpleViewType) {
            val binding = ItemChannelSimpleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            SimpleChannelViewHolder(binding, clickCallback)
        } else if (viewType == advanceViewType) {
            val binding = ItemChannelAdvanceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            AdvanceChannelViewHolder(binding, clickCallback)
        } else if (viewType == textViewType) {
            val binding = ItemTextViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TextViewHolder(binding)
        } else {
            // Any other code also gets a text row, so an unexpected type still inflates a view.
            val binding = ItemTextViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TextViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // TextViewHolder receives no data here; only the channel holders get the entry at this
        // position.
        when (holder) {
            is SimpleChannelViewHolder -> {
                holder.bind(customizationList[position])
            }
            is AdvanceChannelViewHolder -> {
                holder.bind(customizationList[position])
            }
            else -> {
            }
        }
    }

    /**
     * One row per entry, including entries with no channels.
     */
    override fun getItemCount(): Int {
        return customizationList.size
    }
}
