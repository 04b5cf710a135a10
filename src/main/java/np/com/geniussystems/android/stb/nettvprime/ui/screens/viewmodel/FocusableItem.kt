/*
 * Names the three screen regions that can be recorded as focused.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

enum class FocusableItem {
    FEATURED_BUTTONS,
    CATEGORY_LIST,
    NAVIGATION_DRAWER
}
