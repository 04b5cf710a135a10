/*
 * Supplies the drawer entries as a fixed, ordered list of seven items, from SEARCH to PROFILE;
 * each call builds a new read-only list in the same order.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItemEnum

class DrawerItemsProvider @Inject constructor() {

    fun getDrawerItems(): List<DrawerItemEnum> = listOf(
        DrawerItemEnum.SEARCH,
        DrawerItemEnum.HOME,
        DrawerItemEnum.MOVIES,
        DrawerItemEnum.SHOWS,
        DrawerItemEnum.DALTALIN,
        DrawerItemEnum.MY_LIST,
        DrawerItemEnum.PROFILE
    )
}
