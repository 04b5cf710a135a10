/*
 * Defines two tab choices, EPISODES and EXPLORE, with no other behaviour.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

enum class BundleTab { EPISODES, EXPLORE }
