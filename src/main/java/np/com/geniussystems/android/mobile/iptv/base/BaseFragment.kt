/*
 * Gives fragments a common shape: the subclass's layout is inflated inside a FrameLayout that also
 * holds a hidden, centred ProgressBar, then initView, onBindView and onSetTitle run in that order
 * once the view exists. showLoading and hideLoading only toggle that ProgressBar.
 */
package np.com.geniussystems.android.mobile.iptv.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * A fragment drawn from one layout (getLayoutResId, or getLayoutId), its views found in initView
 * and onBindView once created, with a centred spinner over it while showLoading is in force.
 */
abstract class BaseFragment : Fragment() {
    private var loadingView: ProgressBar? = null

    open fun getLayoutId(): Int = 0

    /**
     * A subclass must override this or getLayoutId, since the default 0 names no layout and
     * inflating it fails.
     */
    open fun getLayoutResId(): Int = getLayoutId()

    open fun initView(view: View?) {
    }

    open fun onBindView(root: View?) {
    }

    open fun onSetTitle(title: String?) {
    }

    open fun onSearch(query: String?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val frame = FrameLayout(inflater.context)
        frame.addView(inflater.inflate(getLayoutResId(), frame, false))
        loadingView = ProgressBar(inflater.context).also {
            it.visibility = View.GONE
            // Added after the layout, so it draws above it.
            frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        onBindView(view)
        // Null when the fragment is detached or the activity has no title.
        onSetTitle(activity?.title?.toString())
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }
}
