/*
 * Holds one navigation-drawer entry's label, normal and focused icons, and identity.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.drawer

data class DrawerItem(
    val iconResId: Int,
    val focusedIconResId: Int,
    val label: String,
    val drawerItemEnum: DrawerItemEnum,
)
