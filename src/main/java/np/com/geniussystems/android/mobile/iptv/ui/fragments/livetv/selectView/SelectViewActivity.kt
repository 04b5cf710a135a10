/*
 * Shows the select-view setting as a screen whose frame holds only a title.
 */
package np.com.geniussystems.android.mobile.iptv.ui.fragments.livetv.selectView

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivitySelectViewBinding

/** The live TV menu's "select view" setting, opened from its settings grid for result 105. */
class SelectViewActivity : FragmentActivity() {
    lateinit var binding: ActivitySelectViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set here before any other use, since it is lateinit and reading it
        // earlier throws.
        binding = ActivitySelectViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title is built in code, white at 22sp, and added into the layout's frameLayout
        // rather than declared in the layout.
        val title = TextView(this)
        title.setTextColor(Color.WHITE)
        title.textSize = 22f
        title.text = getString(R.string.live_tv_select_view)
        binding.frameLayout.addView(title)
    }
}
