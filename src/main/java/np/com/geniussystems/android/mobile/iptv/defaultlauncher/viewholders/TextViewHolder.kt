package np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders

import androidx.recyclerview.widget.RecyclerView

import np.com.geniussystems.android.mobile.iptv.databinding.ItemTextViewBinding

/**
 * A row with no channels to customize.
 */
class TextViewHolder(binding: ItemTextViewBinding) : RecyclerView.ViewHolder(binding.root)
