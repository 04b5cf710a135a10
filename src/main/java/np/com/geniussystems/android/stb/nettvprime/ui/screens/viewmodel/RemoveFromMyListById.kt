/*
 * Removes an entry from the user's list optimistically: it is dropped locally and the shortened
 * list is passed to processMyList before the wishlist use case is asked to remove it remotely. If
 * the remote call fails or the coroutine is cancelled, processMyListItem puts the entry back with
 * the "add" action.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import java.util.concurrent.CancellationException
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams

internal suspend fun CinePlusViewModel.removeFromMyListById(
    myListItem: MyListModel?,
    updatedMyList: MutableList<MyListModel>,
    itemId: String,
    onMessageReceived: (String) -> Unit
) {
    try {
        // With a null myListItem, the local list is left alone and only the remote call runs.
        myListItem?.let { item ->
            updatedMyList.remove(item)
            processMyList(updatedMyList)
        }
        // itemId must be decimal integer text; toInt throws NumberFormatException otherwise.
        val removeWishlistParams = RemoveWishlistParams(itemId.toInt())
        wishlistUseCase.removeFromWishlist(removeWishlistParams)
            .onFailure { exception ->
                // Put the item back into the list when the removal fails
                processMyListItem(myListItem, updatedMyList, "add")
                // A failure without a message is reported as the text "null".
                onMessageReceived(exception.message.toString())
            }

    } catch (e: CancellationException) {
        processMyListItem(myListItem, updatedMyList, "add")
        // Rethrown after the entry is restored, so cancellation still reaches the caller's scope.
        throw e
    }
}
