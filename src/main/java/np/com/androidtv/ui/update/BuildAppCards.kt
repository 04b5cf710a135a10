/*
 * Turns a mixed list of launcher apps and dynamic menu entries into app-listing cards appended to
 * the caller's list, choosing fields by each element's runtime type. The returned Job runs
 * addAppsCardTo only after a one-second delay, so the cards are not shown when this function
 * returns.
 */
package np.com.androidtv.ui.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.LaunchItem
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.LaunchItemManager
import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems

suspend fun NewDesignFragment.buildAppCards(
    scope: CoroutineScope,
    sortedList: List<Any?>,
    launchItemManager: LaunchItemManager?,
    cards: ArrayList<Card>
): Job {
    sortedList.forEachIndexed { index, old ->
        val card = Card()
        // The id is the element's position in sortedList, so the ids of added cards have gaps
        // wherever launch items are filtered out.
        card.id = index.toString()
        if (old is LaunchItem) {
            // The case-insensitive component checks let an item with a null launch intent through,
            // because a null package name neither equals the stats package nor contains the
            // prefix.
            if (old.packageName != "np.com.androidtv.custom.nettv" && old.launchIntent?.component?.packageName.equals(
                    "np.com.geniussystems.stats",
                    true
                ).not() && old.launchIntent?.component?.packageName?.contains("np.com.geniussystems", true) != true
            ) {
                val launchItem = launchItemManager?.getAppItem(old.packageName)
                // Uses the manager's entry for the package when there is one, and otherwise the
                // scanned item.
                val item = launchItem ?: old
                card.title = item.label.toString()
                card.extraText = old.packageName.toString()
                card.banner = item.banner
                card.packageName = old.packageName.toString()
                card.type = Card.Type.APP_LISTING
                cards.add(card)
            }
        } else if (old is DynamicMenuItems) {
            card.title = old.name
            card.imageUrl = old.icon ?: ""
            card.slug = old.slug
            card.type = Card.Type.APP_LISTING
            card.extra = "dynamic-menu-card"
            card.packageName = old.slug
            cards.add(card)
        } else {
            // Any other element, including null, still adds a blank card that carries only its
            // index id.
            cards.add(card)
        }

    }
    return scope.launch {
        delay(1000)
        addAppsCardTo(cards)
    }

}
