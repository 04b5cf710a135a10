/*
 * Checks the launch item manager for items. When there are any, it schedules a coroutine that,
 * after one second, adds dynamic menu cards and then the apps card to the shared list. It returns
 * without scheduling anything when the manager is null or its items are null or empty.
 */
package np.com.androidtv.ui.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.LaunchItemManager

suspend fun NewDesignFragment.scanLaunchItems(
    scope: CoroutineScope,
    launchItemManager: LaunchItemManager?,
    cards: ArrayList<Card>
) {
    if (launchItemManager == null)
        return
    val items = launchItemManager.items ?: return
    if (items.isEmpty())
        return
    val sortedList = launchItemManager.items ?: return
    for (old in sortedList) {
        if (old?.packageName != "np.com.androidtv.custom.nettv" && old?.launchIntent?.component?.packageName.equals(
                "np.com.geniussystems.stats",
                true
            ).not() && old?.launchIntent?.component?.packageName?.contains("np.com.geniussystems.android.atv.launcher", true) == true
        ) {
            // Matching launcher entries add no card here
        }
    }
    // Unlike buildAppCards, this does not return the Job, so callers cannot cancel or wait for it.
    scope.launch {
        delay(1000)
        addDynamicMenuCardsFor(getDynamicMenuItems(), cards)
        addAppsCardTo(cards)
    }
}
