/*
 * Identifies each navigation-drawer entry, from search and home through to profile.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.drawer

enum class DrawerItemEnum {
    SEARCH,
    HOME,
    MOVIES,
    SHOWS,
    DALTALIN,
    MY_LIST,
    PROFILE
}
