/*
 * Shows a fixed-height modal card with a title's details: title, languages, release year, rating,
 * description, cast and directors. Each detail appears as its own section only when its string is
 * non-empty. InfoHeader draws a section label in the secondary text colour, and Content draws the
 * value in the primary colour. The focusable list is scrolled with remote keys: up and down
 * presses start 50-pixel animated scrolls on a remembered list state through a remembered
 * coroutine scope. Back, whether handled by the dialog or by the list's key handler, calls
 * onDismiss.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.components.AdjustDialogWindow
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyDown
import theme.appTypography
import theme.cardContainer
import theme.defaultTypography
import theme.textPrimary
import theme.textSecondary
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Uses the same bodyLarge W600 style as Content, so a label differs from its value only by colour.
 */
@Composable
fun InfoHeader(text: String) {
    Text(
        text = text,
        style = appTypography(defaultTypography).bodyLarge.copy(
            fontWeight = FontWeight.W600,
            color = textSecondary()
        )
    )
}
/**
 * Adds letter spacing and line height from sfs, which matters for long values such as description
 * or cast that wrap over several lines.
 */
@Composable
 fun Content(text:String){
     Text(
        text = text,
        style = appTypography(defaultTypography).bodyLarge.copy(
            fontWeight = FontWeight.W600,
            color = textPrimary()
        ),
        letterSpacing = sfs(.1f),
        lineHeight = sfs(20f)
    )
}

/**
 * The first four details default to empty and stay hidden unless passed. Description, cast and
 * directors must be passed but are hidden too when empty, so if every string is empty the card
 * shows only its padding.
 */
@Composable
fun DetailInformationDialog(
    modifier: Modifier,
    onDismiss: () -> Unit,
    title: String = "",
    languages: String = "",
    releaseYear: String = "",
    rating: String = "",
    description: String,
    cast: String,
    directors: String
) {
    // This state is shared by the LazyColumn and the key callbacks, so the scroll calls move this
    // list.
    val listState = rememberLazyListState()
    // The key callbacks are not suspending, so animateScrollBy is launched here; the scope is tied
    // to this composition.
    val scope = rememberCoroutineScope()
    // With usePlatformDefaultWidth off, the card's width comes from the modifier passed in rather
    // than from the platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            usePlatformDefaultWidth = false
        )
    ) {
        AdjustDialogWindow(17, 0)
        Card(
            modifier = modifier.height(290.shdp),  // Set your fixed height here
            colors = CardDefaults.cardColors(
                containerColor = cardContainer()
            )
        ) {


            // focusable lets the list take focus so remoteKeyDown receives key presses. Up scrolls
            // by -50 pixels and down by +50, and the scroll stops at either end of the list.
            // onBack closes the dialog while the list holds focus.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 24.swdp, vertical = 24.shdp)
                    .focusable()
                    .remoteKeyDown(
                        onUp = { scope.launch { listState.animateScrollBy(-50f) } },
                        onDown = { scope.launch { listState.animateScrollBy(50f) } },
                        onBack = { onDismiss() }
                    ),
                state = listState
            ) {


                // The title is drawn as plain content with no header, above all other sections.
                if (title.isNotEmpty()) {
                    item {
                        Content(title)
                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }

                // Each section is a single item, so its header and value scroll together, with a 4
                // gap below the header and 16 before the next section.
                if (languages.isNotEmpty()) {
                    item {
                        InfoHeader("Languages")
                        Spacer(modifier = Modifier.height((4.shdp)))
                        Content(languages)

                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }
                if (releaseYear.isNotEmpty()) {
                    item {
                        InfoHeader("Release Year")
                        Spacer(modifier = Modifier.height((4.shdp)))
                        Content(releaseYear)
                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }
                if (rating.isNotEmpty()) {
                    item {
                        InfoHeader("Rating")
                        Spacer(modifier = Modifier.height((4.shdp)))
                        Content(rating)
                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }
                if (description.isNotEmpty()) {
                    item {
                        InfoHeader("Description")
                        Spacer(modifier = Modifier.height((4.shdp)))
                        Content(description)
                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }
                if (cast.isNotEmpty()) {
                    item {
                        InfoHeader("Cast")
                        Spacer(modifier = Modifier.height(4.shdp))
                        Content(cast)
                        Spacer(modifier = Modifier.height(16.shdp))
                    }
                }
                // Directors is the last section, so it has no trailing spacer. The label is
                // "Director" whatever the string holds.
                if (directors.isNotEmpty()) {
                    item {
                        InfoHeader("Director")
                        Spacer(modifier = Modifier.height(4.shdp))
                        Content(directors)

                    }
                }

            }
        }
    }
}
