/*
 * Base screen for user-info lists: onCreate inflates the layout, sets up a vertically laid-out
 * RecyclerView and fills it through an InfoAdapter built from what the subclass supplies.
 * Subclasses provide the rows through getInfoList and the click handling through
 * getActionListener, and both are read in onCreate. Afterwards refreshAdapter asks the adapter to
 * redraw all rows, while showLoading and hideLoading toggle the progress view.
 */
package app.userinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import np.com.androidtv.ui.userinfo.Info
import np.com.androidtv.ui.userinfo.InfoAdapter
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityInfoBinding

abstract class UserInfoActivity : FragmentActivity() {

    /**
     * Both fields are set in onCreate, so getTitleView, showLoading, hideLoading and
     * refreshAdapter throw UninitializedPropertyAccessException if called before it.
     */
    private lateinit var optionsBinding: ActivityInfoBinding
    private lateinit var infoListAdapter: InfoAdapter

    fun getTitleView(): TextView {
        return optionsBinding.textTitle
    }

    override fun finish() {
        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the same enter and exit animations as onCreate when the screen is left with
        // back.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
    }

    fun showLoading() {
        optionsBinding.progress.visibility = View.VISIBLE
    }

    fun hideLoading() {
        optionsBinding.progress.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
        optionsBinding = ActivityInfoBinding.inflate(layoutInflater, null, false)
        setContentView(optionsBinding.root)
        val manager = LinearLayoutManager(this)
        optionsBinding.list.layoutManager = manager
        infoListAdapter = InfoAdapter(getInfoList())
        infoListAdapter.setOnActionClickListener(getActionListener())

        optionsBinding.list.adapter = infoListAdapter
    }

    abstract fun getInfoList(): ArrayList<Info>

    abstract fun getActionListener(): OnActionClickListener

    fun refreshAdapter() {
        infoListAdapter.notifyDataSetChanged()
    }

    companion object
}
