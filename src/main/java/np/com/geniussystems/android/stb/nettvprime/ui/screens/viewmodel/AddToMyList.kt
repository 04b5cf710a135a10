/*
 * Optimistically adds an item to the caller's my-list and publishes it before the wishlist save,
 * undoing the add with a "remove" step on failure.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import java.util.concurrent.CancellationException

import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.mappedToAddWishListParams

internal suspend fun CinePlusViewModel.addToMyList(
    updatedMyList: MutableList<MyListModel>,
    item: MyListModel,
    onMessageReceived: (String) -> Unit
) {
    try {
        // The passed list is changed in place, so the caller's list holds the item too.
        updatedMyList.add(item)
        processMyList(updatedMyList)
        val result = wishlistUseCase.addToWishlist(
            item.mappedToAddWishListParams()
        )
        result.exceptionOrNull()?.let {
            processMyListItem(item, updatedMyList, "remove")
            // A null error message is passed on as the text "null".
            onMessageReceived(it.message.toString())
        }
    } catch (e: CancellationException) {
        // Cancellation also rolls back the add, then is rethrown so the coroutine still ends.
        processMyListItem(item, updatedMyList, "remove")
        throw e
    }
}
