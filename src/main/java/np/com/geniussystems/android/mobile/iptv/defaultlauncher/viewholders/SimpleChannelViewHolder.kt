/*
 * Shows one row for an app with a single channel, whose switch both mirrors and edits the first
 * channel's status.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders

import androidx.recyclerview.widget.RecyclerView

import np.com.geniussystems.android.mobile.iptv.databinding.ItemChannelSimpleBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.CustomizationListData
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.IClickCallback

/**
 * An app with a single home-screen channel: choosing the row turns that channel on or off.
 */
class SimpleChannelViewHolder(
    private val binding: ItemChannelSimpleBinding,
    private val clickCallback: IClickCallback
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: CustomizationListData) {
        binding.textTitle.text = appLabel(binding.root.context, item.packageName)
        // first() throws NoSuchElementException if channels is empty; a null status shows as off.
        binding.switchStatus.isChecked = item.channels.first().status ?: false
        binding.root.setOnClickListener {
            // The switch flips first, then the channel's status takes the new value, then the
            // callback gets it, so a switch that was on leaves status false and reports false.
            binding.switchStatus.isChecked = !binding.switchStatus.isChecked
            item.channels.first().status = binding.switchStatus.isChecked
            clickCallback.onCheckedChanged(item, binding.switchStatus.isChecked)
        }
    }
}
