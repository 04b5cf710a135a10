/*
 * Declares an empty interface with no members.
 */
package np.com.geniussystems.android.adsdk.lib

interface AdsSdkMarker
