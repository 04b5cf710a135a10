/*
 * Shows the channels of one app as a focusable list, using the CustomizationListData passed in the
 * "channel_data" argument, and puts that app's label in the title. Each switch toggled in
 * ChannelDetailAdapter comes back through onCheckedChanged, which passes the channel and its new
 * state to ChannelCustomizationViewModel.turnOnOff inside lifecycleScope.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import np.com.geniussystems.android.mobile.iptv.databinding.FragmentChannelDetailBinding

class ChannelDetailFragment : Fragment(), IDetailClickCallback {

    private lateinit var binding: FragmentChannelDetailBinding
    private var viewModel: ChannelCustomizationViewModel? = null

    /**
     * If no installed app has this package name, the lookup fails and an empty string is returned,
     * so the title reads "Customize " with nothing after it.
     */
    fun getAppLabel(context: Context, packageName: String?): String {
        var appName = ""
        try {
            val packageManager: PackageManager = context.packageManager
            val info = packageManager.getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
            appName = packageManager.getApplicationLabel(info) as String
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    override fun onCheckedChanged(channelProgramData: ChannelData, isChecked: Boolean) {
        // The call is launched in lifecycleScope, so any of its work still pending when the
        // fragment is destroyed is cancelled.
        lifecycleScope.launch {
            viewModel?.turnOnOff(channelProgramData, isChecked, requireContext())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChannelDetailBinding.inflate(inflater, container, false)
        // The fragment itself is passed as the ViewModelStoreOwner, so this view model belongs to
        // this fragment and is a different instance from the one the activity holds.
        viewModel = requireActivity().application.let { ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(it)) }[ChannelCustomizationViewModel::class.java]
        // If the argument is missing, data is null: the title then gets an empty label and the
        // adapter receives null.
        val data = arguments?.getSerializable("channel_data") as CustomizationListData?
        binding.title.text = "Customize ${getAppLabel(requireContext(), data?.packageName)}"

        val manager = LinearLayoutManager(requireContext())
        binding.list.apply {
            layoutManager = manager
            adapter = ChannelDetailAdapter(data, this@ChannelDetailFragment)
            // Requesting focus makes remote D-pad input start on the list.
            requestFocus()
        }
        return binding.root
    }
}
