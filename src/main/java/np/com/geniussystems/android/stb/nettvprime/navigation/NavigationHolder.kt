/*
 * Bundles a NavController with an optional Boolean callback, which defaults to null when omitted.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import androidx.navigation.NavController

class NavigationHolder(
    val navController: NavController,
    val callback: ((Boolean) -> Unit)? = null
)
