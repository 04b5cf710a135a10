/*
 * Returns null for every argument, ignoring what it is given.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

val ItemKeyLambda: (Any?) -> Any? = { null }
