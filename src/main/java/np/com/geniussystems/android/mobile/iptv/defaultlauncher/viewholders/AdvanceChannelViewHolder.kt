/*
 * Shows one row for an app that provides several channels: its label, its channel count, and a
 * click that passes the whole item to the callback.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders

import androidx.recyclerview.widget.RecyclerView

import np.com.geniussystems.android.mobile.iptv.databinding.ItemChannelAdvanceBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.CustomizationListData
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.IClickCallback

/**
 * An app with several home-screen channels: choosing the row opens the list of its channels.
 */
class AdvanceChannelViewHolder(
    private val binding: ItemChannelAdvanceBinding,
    private val clickCallback: IClickCallback
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: CustomizationListData) {
        // appLabel falls back to the package name when the app is not installed.
        binding.textTitle.text = appLabel(binding.root.context, item.packageName)
        binding.textCount.text = item.channels.size.toString()
        binding.root.setOnClickListener { clickCallback.onClick(item) }
    }
}
