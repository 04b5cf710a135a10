/*
 * Hosts the customization screens in a single frame and starts with CustomizeChannelFragment,
 * tagged "customChannels". Pressing back while that list is showing closes the activity. Pressing
 * it from a detail screen reloads this activity's view model and then pops back to the list.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityCustomizeChannelBinding

class CustomizeChannelActivity : FragmentActivity() {

    private lateinit var viewModel: ChannelCustomizationViewModel
    lateinit var binding: ActivityCustomizeChannelBinding

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("customChannels")
        // Once ChannelDetailFragment replaces the list, the list fragment has no view and is not
        // visible, so back goes to the else branch.
        if (fragment != null && fragment.isVisible) finish()
        else {
            viewModel.load(this)
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomizeChannelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[ChannelCustomizationViewModel::class.java]

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation prevents a second list.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(binding.frame.id, CustomizeChannelFragment(), "customChannels")
            .commit()
    }
}
