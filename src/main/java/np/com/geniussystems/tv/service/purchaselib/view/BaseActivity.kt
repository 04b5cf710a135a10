package np.com.geniussystems.tv.service.purchaselib.view

import androidx.fragment.app.FragmentActivity

/**
 * The base of the purchase library's screens.
 */
open class BaseActivity : FragmentActivity()
