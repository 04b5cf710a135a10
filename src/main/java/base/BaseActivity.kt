package base

import androidx.fragment.app.FragmentActivity

/**
 * The plain base of the settings and error screens, which add their own fragments in onCreate.
 */
open class BaseActivity : FragmentActivity()
