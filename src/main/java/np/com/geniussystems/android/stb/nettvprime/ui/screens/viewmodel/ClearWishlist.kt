/*
 * Empties the my-list by publishing an empty list to processMyList.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

private fun CinePlusViewModel.clearWishlist() {
    processMyList(emptyList())
}
