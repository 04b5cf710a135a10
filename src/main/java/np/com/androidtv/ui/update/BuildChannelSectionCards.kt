/*
 * Builds one home-screen row from a channel category, choosing each card's shape from the item's
 * service code. It then inserts the row into the home adapter and saves the new row order. Nothing
 * is built when the category has no items, and the built cards are dropped when the adapter or
 * category list is null.
 */
package np.com.androidtv.ui.update

import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelAndProgramItems
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelHomeItems

suspend fun NewDesignFragment.buildChannelSectionCards(category: ChannelAndProgramItems) {
    val cards: ArrayList<Card> = ArrayList()
    if (category.listItems.isNotEmpty()) {
        category.listItems.forEach { old ->
            when (old.service) {
                // Service codes 0 to 5 each map to a fixed aspect-ratio card; for example, 2 gives
                // a 4:3 card. Only code 3 also passes the category name, which defaults to an
                // empty string.
                0 -> {
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_16_9, old.logo))
                }

                1 -> {
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_3_2, old.logo))
                }

                2 -> {
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_4_3, old.logo))
                }

                3 -> {
                    cards.add(
                        CardMapper.toCard(
                            old,
                            Card.Type.ASPECT_RATIO_1_1,
                            old.logo,
                            category.list?.category ?: ""
                        )
                    )
                }

                4 -> {
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_2_3, old.logo))
                }

                5 -> {
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_3_5, old.logo))
                }

                // Code 10 is a customization tile that carries only an id, type and title, with no logo.
                10 -> {
                    val value = Card()
                    value.id = old.id.toString()
                    value.title = old.name
                    value.type = Card.Type.CHANNEL_CUSTOMIZATION
                    value.itemType = Card.Type.CHANNEL_CUSTOMIZATION
                    cards.add(value)
                }

                else -> {
                    // Unknown codes, such as 7, get the same 16:9 card as code 0.
                    cards.add(CardMapper.toCard(old, Card.Type.ASPECT_RATIO_16_9, old.logo))
                }
            }
        }

        homeAdapter?.let { adapter ->
            val list = category.list
            if (list != null) {
                // Insert the new section just before the last row
                val row = adapter.rows.size - 1
                adapter.rows.add(row, ChannelHomeItems(list, cards, 0))
                // The order is saved after the insertion so it includes the new section, and the
                // cast expects every row to be a ChannelHomeItems.
                saveHomeScreenOrderFor(homeAdapter?.rows?.map { it as ChannelHomeItems }?.toMutableList() ?: arrayListOf())
                adapter.notifyItemInserted(row)
            }
        }
    }

}
