/*
 * Lists each app with its channels. The data is loaded through a ChannelCustomizationViewModel,
 * and the adapter is built once customizationList emits a non-null list, at which point the
 * progress bar is hidden. Clicking a row replaces this fragment with ChannelDetailFragment,
 * passing the item as "channel_data" and adding the transaction to the back stack. Toggling a row
 * switches only that app's first channel.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import np.com.geniussystems.android.mobile.iptv.databinding.FragmentCustomizeChannelBinding

class CustomizeChannelFragment : Fragment(), IClickCallback {

    lateinit var binding: FragmentCustomizeChannelBinding
    private var customizeActivity: CustomizeChannelActivity? = null
    private var viewModel: ChannelCustomizationViewModel? = null

    override fun onClick(channelProgramData: CustomizationListData) {
        val bundle = Bundle().apply {
            putSerializable("channel_data", channelProgramData)
        }
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // The activity's frame is the same container that holds this list, so the detail
            // screen replaces the list rather than stacking on top of it.
            customizeActivity?.binding?.frame?.id?.let { replace(it, ChannelDetailFragment::class.java, bundle, "channelDetail") }
            // This back stack entry is what super.onBackPressed in CustomizeChannelActivity pops
            // to return to the list.
            addToBackStack("customChannels")
            commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomizeChannelBinding.inflate(inflater, container, false)
        // This assumes the host is CustomizeChannelActivity; under any other activity the cast
        // throws.
        customizeActivity = activity as CustomizeChannelActivity
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.progress.visibility = View.VISIBLE
        viewModel = requireActivity().application.let {
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(it))[ChannelCustomizationViewModel::class.java]
        }.apply { requireContext().let { load(it) } }
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed;
        // each non-null list builds a new adapter.
        viewModel?.customizationList?.observe(viewLifecycleOwner) { list ->
            list?.let {
                binding.progress.visibility = View.GONE
                val manager = LinearLayoutManager(requireContext())
                binding.list.apply {
                    layoutManager = manager
                    adapter = ChannelCustomizationAdapter(it, this@CustomizeChannelFragment)
                    requestFocus()
                }
            }
        }
    }

    override fun onCheckedChanged(channelProgramData: CustomizationListData, isChecked: Boolean) {
        lifecycleScope.launch {
            // channels must not be empty, since only the element at index 0 is read and toggled.
            channelProgramData.channels[0]?.let {
                viewModel?.turnOnOff(it, isChecked, requireContext())
            }
        }
    }
}
