/*
 * Callback that a list uses to report item clicks and checkbox toggles.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

interface IClickCallback {
    fun onClick(item: CustomizationListData)
    fun onCheckedChanged(item: CustomizationListData, isChecked: Boolean)
}
