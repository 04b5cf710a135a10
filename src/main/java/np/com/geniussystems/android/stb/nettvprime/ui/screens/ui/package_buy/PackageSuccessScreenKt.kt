/*
 * Shows the confirmation after a package purchase: a blurred success image with a check icon on
 * it, two lines of text and one focusable button. A LaunchedEffect moves focus to the button once
 * the screen is composed. onFocusChanged copies that focus into isFocused, which picks the
 * button's background and text colors. The enter key is handled by remoteKeyDown on the same node
 * and calls onClicked. The blur path depends on the API level, so older devices still get a
 * blurred bitmap.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import kotlinx.coroutines.yield as yieldOnce
import resources.Drawables
import np.com.geniussystems.android.stb.nettvprime.ui.components.BlurImage
import np.com.geniussystems.android.stb.nettvprime.ui.components.LegacyBlurImage
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyDown
import theme.BaseTypography
import theme.ButtonColor
import theme.ButtonTextColor
import theme.FocusedButtonColor
import theme.FocusedButtonTextColor
import theme.SuccessIconTint
import theme.TitleTextColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Success screen with a single focusable "Start Watching" button. The button takes focus on entry,
 * and onClicked fires for the enter key.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun PackageSuccessScreen(packageName: String?, onClicked: () -> Unit) {

    // Tied to the button Box below through focusRequester, and used by the LaunchedEffect to move
    // focus there on entry.
    val buttonFocusRequester = remember { FocusRequester() }
    // Remembered so that focusable keeps the same interaction source across recompositions.
    val buttonInteractionSource = remember { MutableInteractionSource() }
    // Written only by onFocusChanged on the button and read by its background and text colors. It
    // starts false, so the unfocused colors show until focus arrives.
    var isFocused by remember { mutableStateOf(false) }

    // Decoded from resources each time this function runs, then passed to whichever blur
    // composable the API check below selects.
    val bitmap = BitmapFactory.decodeResource(LocalContext.current.resources, Drawables.successImage)

    // Keyed on Unit, so it runs once when the screen enters composition and is not restarted by
    // recomposition. Yielding once lets the pending frame attach the focusRequester modifier
    // first, because requestFocus on a requester with no attached focus target throws.
    LaunchedEffect(Unit) {
        yieldOnce()
        buttonFocusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .height(150.shdp)
                    .width(150.swdp),
                contentAlignment = Alignment.Center
            ) {
                // Build.VERSION_CODES.S is API 31, so any device below it takes the legacy path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    // Modifier.blur has no effect before API 31, so the bitmap is blurred itself
                    LegacyBlurImage(
                        bitmap = bitmap,
                        radius = 25f
                    )
                } else {
                    // On API 31 and up the blur is a modifier with a 15.dp radius on both axes. It
                    // comes after fillMaxSize, so it covers the whole image box.
                    BlurImage(
                        bitmap = bitmap,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(15.dp, 15.dp)
                    )
                }

                // Drawn after the image, so it sits on top of it, centred by the Box's
                // contentAlignment. The empty contentDescription gives it no spoken label.
                Icon(
                    imageVector = Icons.Default.Done,
                    contentDescription = "",
                    tint = SuccessIconTint,
                    modifier = Modifier
                        .height(60.shdp)
                        .width(60.swdp)
                )
            }

            Spacer(
                modifier = Modifier
                    .height(40.shdp)
            )

            Text(
                text = "$packageName has been subscribed successfully.",
                style = appTypography(BaseTypography).titleLarge.copy(
                    color = TitleTextColor
                )
            )

            Spacer(
                modifier = Modifier
                    .height(8.shdp)
            )

            Text(
                text = "Enjoy your favorite TV Shows and Channels!",
                style = appTypography(BaseTypography).labelLarge.copy(
                    fontWeight = FontWeight.Bold
                )
            )


            Spacer(
                modifier = Modifier
                    .height(40.shdp)
            )

            // Modifier order matters here. Background comes before padding, so the color fills the
            // padded area. focusRequester is placed before focusable, so the requester binds to
            // this node's focus target. onFocusChanged also sits before focusable, so it sees this
            // node's focus changes.
            Box(
                modifier = Modifier
                    .background(
                        color = if (isFocused) FocusedButtonColor else ButtonColor,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .remoteKeyDown(
                        onEnter = { onClicked.invoke() }
                    )
                    .onFocusChanged {
                        // Each focus change recomposes the Box and its Text with the matching
                        // focused or unfocused colors.
                        isFocused = it.isFocused
                    }
                    .focusRequester(buttonFocusRequester)
                    .focusable(interactionSource = buttonInteractionSource)
                    .padding(PaddingValues(horizontal = 24.swdp, vertical = 12.shdp))
            ) {
                // The text color follows isFocused in step with the background, so
                // FocusedButtonColor and FocusedButtonTextColor always appear together.
                Text(
                    text = "Start Watching",
                    style = appTypography(BaseTypography).titleLarge,
                    color = if (isFocused) FocusedButtonTextColor else ButtonTextColor
                )
            }
        }
    }
}
