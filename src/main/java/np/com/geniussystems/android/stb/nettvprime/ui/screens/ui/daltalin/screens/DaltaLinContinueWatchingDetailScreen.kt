/*
 * Shows a TV detail screen for an item the viewer has started watching, with the item's best
 * available image behind a dark scrim and radial gradient, its title, rating and genre line and
 * description, then a stack of action buttons. The button list comes from a removed flag. Choosing
 * Remove opens a confirmation dialog, and confirming reports the removal to the caller and sets
 * the flag. The flag then swaps the three buttons for a single Play button, and a focus effect
 * moves focus onto it. Remote left and right keys move focus between the buttons, and the Enter
 * key runs each button's action.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import colors.ButtonColorEnd
import colors.ButtonColorStart
import colors.RemoveButtonColorEnd
import colors.RemoveButtonColorStart

import domain.ItemDomain

import np.com.geniussystems.android.stb.nettvprime.ui.components.ConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.components.RadialGradientOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.components.SecondaryButton
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackground
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyDown
import theme.DescriptionTextColor
import theme.ScreenBackground
import theme.SecondaryTextColor
import theme.TitleTextColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Every callback receives the same item that was passed in. After a removal the screen stays open,
 * and the caller decides whether to navigate away.
 */
@Suppress("unused")
@Composable
fun DaltaLinContinueWatchingDetailScreen(
    item: ItemDomain,
    onBack: () -> Unit,
    onResume: (ItemDomain) -> Unit,
    onPlayFromBeginning: (ItemDomain) -> Unit,
    onRemoveFromWatching: (ItemDomain) -> Unit
) {
    // The system back key closes the screen. Each button also passes onBack to remoteKeyDown, so
    // back is caught both ways.
    BackHandler(enabled = true) {
        onBack()
    }

    // Keyed on the slug, so showing a different item resets the flag to false and brings back the
    // Resume and Remove options.
    val removedFromWatching = remember(item.slug) { mutableStateOf(false) }
    // Set to true by the Remove action and back to false by either dismissing or confirming the
    // dialog.
    val showConfirmationDialog = remember { mutableStateOf(false) }

    // Once the item has been removed from watching, only a fresh start is offered
    val buttons = remember(removedFromWatching.value) {
        // For example, after a confirmed removal this branch yields one button instead of three,
        // and buttons.size drops from 3 to 1. In both branches the Play action calls
        // onPlayFromBeginning.
        if (removedFromWatching.value) {
            listOf(
                ContinueWatchingButton(
                    label = "Play",
                    colorStart = ButtonColorStart,
                    colorEnd = ButtonColorEnd,
                    action = SportsContinueWatchingAction.PLAY
                )
            )
        } else {
            listOf(
                ContinueWatchingButton(
                    label = "Resume",
                    colorStart = ButtonColorStart,
                    colorEnd = ButtonColorEnd,
                    action = SportsContinueWatchingAction.RESUME
                ),
                ContinueWatchingButton(
                    label = "Play From Beginning",
                    colorStart = ButtonColorStart,
                    colorEnd = ButtonColorEnd,
                    action = SportsContinueWatchingAction.PLAY
                ),
                ContinueWatchingButton(
                    label = "Remove from Watching",
                    colorStart = RemoveButtonColorStart,
                    colorEnd = RemoveButtonColorEnd,
                    action = SportsContinueWatchingAction.REMOVE_FROM_WATCHING
                )
            )
        }
    }

    // Keyed on the list size, so a fresh requester list is built when the buttons change. Index i
    // of this list always belongs to buttons[i], which the key handlers below rely on.
    val buttonFocusRequesters = remember(buttons.size) {
        List(buttons.size) { FocusRequester() }
    }

    // Runs on first composition and again whenever the size changes. After a removal the focused
    // Remove button leaves the tree, so this moves focus onto the remaining Play button.
    LaunchedEffect(buttons.size) {
        buttonFocusRequesters.firstOrNull()?.requestFocus()
    }

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // RadialGradientOverlay takes pixel sizes, so the screen's dp size is converted here. For
    // example, 960 dp at a density of 2 gives 1920 px.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }

    val images = item.images
    // Takes the first non-null image in this order. If images itself is null, or every field is
    // null, imageUrl is null and the hero background gets null.
    val imageUrl = when {
        images?.backgroundImage != null -> images.backgroundImage
        images?.horizontalPosterImg != null -> images.horizontalPosterImg
        images?.processedHorizontalImg != null -> images.processedHorizontalImg
        images?.processedPosterImg != null -> images.processedPosterImg
        images?.verticalPosterImg != null -> images.verticalPosterImg
        images?.squarePosterImg != null -> images.squarePosterImg
        else -> null
    }

    // Children paint in order: base colour, hero image, scrim, gradient, text and buttons, and
    // last the dialog, so each later layer covers the ones before it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackground)
    ) {
        DaltaLinHeroBackground(
            imageUrl = imageUrl,
            contentDescription = item.name,
            modifier = Modifier.fillMaxSize()
        )

        // A half-opaque black layer darkens the hero image under the text.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
        )

        RadialGradientOverlay(
            width = screenWidthPx,
            height = screenHeightPx
        )

        // Pinned to the top-left corner. Vertical sizes use shdp and horizontal sizes use swdp
        // throughout.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = 40.shdp, start = 40.swdp, end = 40.swdp)
                .width(500.swdp)
        ) {
            // A null name shows as empty text.
            Text(
                text = item.name ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = appTypography().titleStyle.copy(
                    color = TitleTextColor,
                    fontWeight = FontWeight.Bold
                )
            )

            // Builds the rating and genre line. For example, rating name "PG" and genres
            // ["action", "sci fi"] give "PG  |  Action, Sci Fi". A blank rating name or blank
            // genre text adds nothing.
            val parts = mutableListOf<String>()
            item.rated?.name?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
            item.genres?.joinToString(", ") { it.capitalizeWords() }?.takeIf { it.isNotBlank() }
                ?.let { parts.add(it) }
            item.genres.toString()
            val metadata = parts
                .filter { it.isNotBlank() }
                .joinToString("  |  ")

            // When neither part is present, metadata is empty and both the row and its spacer are
            // skipped.
            if (metadata.isNotBlank()) {
                Spacer(modifier = Modifier.height(8.shdp))
                Text(
                    text = metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = appTypography().metadataStyle.copy(
                        color = SecondaryTextColor,
                        fontWeight = FontWeight.Normal
                    )
                )
            }

            // Shown with its spacer only when the description is non-blank, and cut to four lines.
            item.description?.takeIf { it.isNotBlank() }?.let { desc ->
                Spacer(modifier = Modifier.height(20.shdp))
                Text(
                    text = desc,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = appTypography().descriptionStyle.copy(
                        color = DescriptionTextColor
                    )
                )
            }
            Spacer(modifier = Modifier.height(40.shdp))
            Column(
                modifier = Modifier.width(268.swdp),
                verticalArrangement = Arrangement.spacedBy(12.shdp)
            ) {
                // Left and right move focus to the neighbouring button and do nothing at either
                // end, since the index checks keep within the requester list. The button's own
                // onClick and onFocus are empty, so actions run from the Enter handler.
                buttons.forEachIndexed { index, button ->
                    val onBtnClcik = {
                        when (button.action) {
                            SportsContinueWatchingAction.RESUME -> {
                                onResume(item)
                            }

                            SportsContinueWatchingAction.PLAY -> {
                                onPlayFromBeginning(item)
                            }

                            // Remove does not call onRemoveFromWatching directly. It only opens
                            // the dialog, and the removal waits for the user to confirm.
                            SportsContinueWatchingAction.REMOVE_FROM_WATCHING -> {
                                showConfirmationDialog.value = true
                            }
                        }
                    }
                    SecondaryButton(
                        modifier = Modifier.focusRequester(buttonFocusRequesters[index]).remoteKeyDown(
                            onLeft = {
                                if (index > 0) {
                                    buttonFocusRequesters[index - 1].requestFocus()
                                }
                            },
                            onRight = {
                                if (index < buttonFocusRequesters.lastIndex) {
                                    buttonFocusRequesters[index + 1].requestFocus()
                                }
                            },
                            onEnter = {
                                onBtnClcik()
                            },
                            onBack = onBack
                        ),
                        onFocus = {},
                        onClick = {},
                        label = button.label,
                        colorStart = button.colorStart,
                        colorEnd = button.colorEnd
                    )
                }
            }
        }

        if (showConfirmationDialog.value) {
            // On confirm, the removal is reported first, then the flag switches the buttons to the
            // single Play option, then the dialog closes. Dismissing only closes the dialog and
            // leaves the buttons unchanged.
            ConfirmationDialog(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.swdp, end = 20.swdp, bottom = 20.swdp),
                onDismiss = { showConfirmationDialog.value = false },
                title = "Delete from Continue Watching?",
                content = {
                    Text(
                        buildAnnotatedString {
                            append("Are you sure you want to delete")
                            withStyle(
                                style = SpanStyle(
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                // The spaces around the bold name keep it apart from the plain
                                // text on each side. A null name leaves two spaces.
                                append(" ${item.name ?: ""} ")
                            }
                            append("from Continue Watching?")
                        },
                        style = appTypography().dialogTextStyle
                            .copy(
                                color = SecondaryTextColor,
                                fontWeight = FontWeight.Normal
                            )
                    )
                },
                confirmText = "Yes",
                dismissText = "No",
                onConfirm = {
                    onRemoveFromWatching(item)
                    removedFromWatching.value = true
                    showConfirmationDialog.value = false
                }
            )
        }
    }
}

/** A button of the detail screen: its label, gradient colours and the action it runs. */
private data class ContinueWatchingButton(
    val label: String,
    val colorStart: Color,
    val colorEnd: Color,
    val action: SportsContinueWatchingAction
)

/**
 * Trims the string, splits it on single spaces and upper-cases the first character of each word.
 * For example, " sci  fi" becomes "sci  fi", then ["sci", "", "fi"], then "Sci  Fi": the empty
 * word stays empty, so the double space is kept.
 */
private fun String.capitalizeWords(): String {
    return this.trim().split(" ").joinToString(" ") { word ->
        word.replaceFirstChar {
            // Only lowercase first characters change. Any other first character, and all the later
            // characters, are left as they are.
            if (it.isLowerCase()) it.titlecase() else it.toString()
        }
    }
}

/**
 * The navigation's name for the detail screen: resume, play from the start, and removal once the
 * dialog confirms it.
 */
@Composable
fun continueWatchingDetailScreen(
    itemDomain: ItemDomain,
    onDismiss: () -> Unit,
    onResume: (ItemDomain) -> Unit,
    onPlayFromBeginning: (ItemDomain) -> Unit,
    onRemoveFromContinueWatching: (ItemDomain) -> Unit
) = DaltaLinContinueWatchingDetailScreen(itemDomain, onDismiss, onResume, onPlayFromBeginning, onRemoveFromContinueWatching)
