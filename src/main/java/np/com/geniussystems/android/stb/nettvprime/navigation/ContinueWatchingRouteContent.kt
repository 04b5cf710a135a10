/*
 * Shows a detail screen for the item held in cinePlusViewModel.contentDetails and turns its
 * buttons into navigation. When no item is held, it clears loading and pops back. Resume and
 * play-from-beginning both pop this entry and then call openPlayer with a different
 * isInContinueWatching flag. Remove asks the view model to drop the item's slug from sports watch
 * history and shows a toast.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.continueWatchingDetailScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

/**
 * Each callback passed to the detail screen reads the same view model, loading callback,
 * NavController and Context captured here.
 */
class ContinueWatchingRouteContent(
    private val cinePlusViewModel: CinePlusViewModel,
    private val onLoading: (Boolean) -> Unit,
    private val navController: NavController,
    private val context: Context,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        renderContinueWatchingContent(scope, entry)
    }

    @Composable
    private fun renderContinueWatchingContent(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // collectAsState subscribes to the view model's contentDetails, so the screen recomposes
        // whenever the selected item changes.
        val selectedItem = selectedItemFrom(cinePlusViewModel.contentDetails.collectAsState())
        // Nothing selected: stop loading and leave the screen.
        if (selectedItem == null) {
            // Popping inside a LaunchedEffect keyed on Unit runs once when this branch enters
            // composition; calling it directly in the composable body would pop again on every
            // recomposition.
            LaunchedEffect(Unit) {
                dismissAndPop(onLoading, navController)
            }
            // Returning here skips building the detail screen, which needs a non-null item.
            return
        }
        continueWatchingDetailScreen(
            itemDomain = selectedItem,
            onDismiss = { dismissAndPop(onLoading, navController) },
            onResume = { item -> resumeItem(navController, cinePlusViewModel, onLoading, item) },
            onPlayFromBeginning = { item -> playItemFromBeginning(navController, cinePlusViewModel, onLoading, item) },
            onRemoveFromContinueWatching = { item ->
                removeFromContinueWatching(
                    cinePlusViewModel,
                    context,
                    item,
                )
            },
        )
    }

    private fun selectedItemFrom(contentDetails: State<ItemDomain?>): ItemDomain? {
        return contentDetails.value
    }

    /**
     * Shared by the dismiss callback and the empty-selection path, so both leave loading off
     * before the entry is removed.
     */
    private fun dismissAndPop(
        onLoading: (Boolean) -> Unit,
        navController: NavController,
    ) {
        onLoading(false)
        navController.popBackStack()
    }

    private fun resumeItem(
        navController: NavController,
        cinePlusViewModel: CinePlusViewModel,
        onLoading: (Boolean) -> Unit,
        selectedItem: ItemDomain,
    ) {
        // The two play paths differ only in the flag they pass: true here, false for
        // playItemFromBeginning.
        handleContinueWatchingDelete(navController, cinePlusViewModel, onLoading, selectedItem, true)
    }

    private fun playItemFromBeginning(
        navController: NavController,
        cinePlusViewModel: CinePlusViewModel,
        onLoading: (Boolean) -> Unit,
        selectedItem: ItemDomain,
    ) {
        // Passes false, so openPlayer gets isInContinueWatching = false.
        handleContinueWatchingDelete(navController, cinePlusViewModel, onLoading, selectedItem, false)
    }

    /**
     * A null slug is treated as empty, so removal is only requested for a non-blank slug. A null
     * name shows as an empty name in the message.
     */
    private fun removeFromContinueWatching(model: CinePlusViewModel, context: Context, selectedItem: ItemDomain) {
        if ((selectedItem.slug ?: "").isNotBlank()) {
            model.removeFromSportsWatchHistory(selectedItem.slug ?: "")
        }
        Toast.makeText(context, "Successfully deleted ${selectedItem.name ?: ""} from continue watching", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Wired to the detail's Resume (true) and Play From Beginning (false): the detail gives way to the
 * player, which resumes the item where it was left or starts it over.
 */
private fun handleContinueWatchingDelete(
    navController: NavController,
    cinePlusViewModel: CinePlusViewModel,
    onLoading: (Boolean) -> Unit,
    selectedItem: ItemDomain,
    confirmed: Boolean,
) {
    // The detail entry is popped first, so the player opened next is pushed onto the screen that
    // was below the detail.
    navController.popBackStack()
    openPlayer(navController, cinePlusViewModel, onLoading, selectedItem, isInContinueWatching = confirmed)
}
