/*
 * Lists the channels of one customization entry, each row with a category label and a status
 * switch. Tapping anywhere on a row flips the switch, writes the new state into that ChannelData
 * and reports it through the adapter's IDetailClickCallback. A null entry or a null channel list
 * gives zero rows.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.viewbinding.ViewBinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import np.com.geniussystems.android.mobile.iptv.databinding.ItemChannelDetailBinding

class ChannelDetailAdapter(
    private val customizationData: CustomizationListData?,
    private val clickCallback: IDetailClickCallback
) : RecyclerView.Adapter<ChannelDetailAdapter.ChannelDetailViewHolder>() {


    inner class ChannelDetailViewHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        private val context = binding.root.context

        fun bind(channelData: ChannelData) {
            // The cast holds because onCreateViewHolder only ever builds holders with
            // ItemChannelDetailBinding.
            val binding = binding as ItemChannelDetailBinding
            bindData(channelData, binding)
        }

        private fun bindData(data: ChannelData, binding: ItemChannelDetailBinding) {
            binding.textCategory.text = data.category
            // A null status shows as off.
            binding.switchStatus.isChecked = data.status ?: false

            // The listener captures this data object, so rebinding a recycled holder replaces it
            // with the new row's item.
            binding.root.setOnClickListener {
                handleItemClick(binding, data, this@ChannelDetailAdapter, it)
            }
        }

        private fun handleItemClick(
            binding: ItemChannelDetailBinding,
            data: ChannelData,
            adapter: ChannelDetailAdapter,
            view: View
        ) {
            if (binding.switchStatus.isChecked) {
                binding.switchStatus.isChecked = false
            } else {
                binding.switchStatus.isChecked = true
            }
            // Status is set after the toggle so that the callback and the list's own data agree;
            // for example, a checked row becomes unchecked and its status becomes false.
            data.status = binding.switchStatus.isChecked
            adapter.getClickCallback().onCheckedChanged(
                data,
                binding.switchStatus.isChecked
            )
        }
    }

    fun getClickCallback(): IDetailClickCallback {
        return clickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelDetailViewHolder {
        val binding =
            ItemChannelDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChannelDetailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelDetailViewHolder, position: Int) {
        // Positions stay below getItemCount, which counts this same channel list.
        val data = customizationData?.channels?.get(position)
        data?.let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int {
        return customizationData?.channels?.size ?: 0
    }

}
