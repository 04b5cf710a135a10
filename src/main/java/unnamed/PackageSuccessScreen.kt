/*
 * Shows a confirmation screen after a package subscription, with a blurred badge holding a done
 * icon, a title, a subtitle and a single button. The two flags pick the wording: returnToLiveTv is
 * checked before launcherRestart, and when either is set the title is fixed rather than taken from
 * message. Every exit goes through onClicked, whether from the button's enter or click events or
 * from the system back key. The focus requester is shared between the launch effect, which focuses
 * the button once, and the button itself, whose focus state recolours its background and label.
 */
package unnamed

import android.graphics.BitmapFactory
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import theme.ButtonColor
import theme.ButtonFocusedColor
import theme.ButtonFocusedTextColor
import theme.ButtonTextColor
import theme.LocalAppTypography
import theme.SubtitleTextColor
import theme.TitleTextColor
import theme.currentTypography
import app.ui.handleTvKeyEvents
import uikit.UiKit
import app.ui.icons.doneIcon
import app.util.awaitFocusReady
import np.com.geniussystems.stb.account.PackageDefaults
import np.com.geniussystems.stb.account.ui.component.blurBitmap
import np.com.geniussystems.stb.account.ui.component.blurBitmapModifier
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun PackageSuccessScreen(
    message: String? = null,
    launcherRestart: Boolean = false,
    returnToLiveTv: Boolean = false,
    onClicked: () -> Unit
) {
    // Attached to the button below; the launch effect uses it to give the button initial focus so
    // a remote can act on it without navigating first.
    val startWatchingFocusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Set from onFocusChanged on the button and read for both its background colour and its text
    // colour.
    var isFocused by remember { mutableStateOf(false) }

    val context = LocalContext.current
    // The same decoded bitmap feeds whichever blur branch runs below.
    val bitmap = BitmapFactory.decodeResource(context.resources, PackageDefaults.blurredBackgroundRes)

    // Back is intercepted only when a flag is set; with both false the handler is disabled and
    // back goes to any outer handler instead of calling onClicked.
    BackHandler(enabled = launcherRestart || returnToLiveTv) { onClicked() }

    // Move focus to the button once the screen is shown
    LaunchedEffect(Unit) {
        // Suspends before the request so focus is asked for only after awaitFocusReady returns,
        // rather than in the same frame the effect starts.
        awaitFocusReady()
        startWatchingFocusRequester.requestFocus()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Logo Section
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Badge area; the blurred bitmap fills it and the icon is drawn on top, since a Box
            // stacks its children in order.
            Box(
                modifier = Modifier
                    .height(60.shdp)
                    .width(60.swdp),
                contentAlignment = Alignment.Center
            ) {

                // Modifier.blur only takes effect on Android 12 (S) and newer, so older devices
                // blur the bitmap itself with blurBitmap, using radius 25f instead of the 15.dp
                // modifier radius.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    blurBitmap(
                        bitmap = bitmap!!,
                        blurRadius = 25f,
                    )
                } else {
                    blurBitmapModifier(
                        bitmap = bitmap!!,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(
                                radiusX = 15.dp,
                                radiusY = 15.dp,
                            )
                    )
                }

                // Unspecified tint keeps the vector's own colours instead of the content colour.
                Icon(
                    imageVector = UiKit.defaultIcons.doneIcon,
                    contentDescription = "",
                    modifier = Modifier
                        .height(30.shdp)
                        .width(30.shdp),
                    tint = Color.Unspecified
                )
            }

            Spacer(modifier = Modifier.height(40.shdp))

            // Tittles
            Text(
                text = if (returnToLiveTv || launcherRestart) "Package subscribed successfully." else message.orEmpty(),
                style = currentTypography(LocalAppTypography).headlineStyle.copy(color = TitleTextColor),
            )

            Spacer(modifier = Modifier.height(12.shdp))

            // Order matters when both flags are true: returnToLiveTv wins, so the text is the Live
            // TV line, not the restart line.
            Text(
                text = when {
                    returnToLiveTv -> "Return to Live TV to watch your channels."
                    launcherRestart -> "Launcher will restart to apply the purchased package."
                    else -> "Package subscribed successfully. Thank you."
                },
                style = currentTypography(LocalAppTypography).bodyStyle.copy(
                    color = SubtitleTextColor,
                    fontWeight = FontWeight.Bold
                )
            )

            Spacer(modifier = Modifier.height(40.shdp))

            // Button
            Box(
                modifier = Modifier
                    .background(
                        color = if (isFocused) ButtonFocusedColor else ButtonColor,
                        shape = RoundedCornerShape(12)
                    )
                    .handleTvKeyEvents(
                        onEnter = { onClicked() },
                        onClick = { onClicked() }
                    )
                    .onFocusChanged { isFocused = it.isFocused }
                    .focusRequester(startWatchingFocusRequester)
                    .focusable(interactionSource = interactionSource)
                    .padding(
                        PaddingValues(
                            horizontal = 24.swdp,
                            vertical = 12.shdp
                        )
                    )
            ) {
                // Uses the same flag order as the subtitle, so with both flags set the label reads
                // "Watch Live TV"; with neither it reads "Go Back".
                Text(
                    text = when {
                        returnToLiveTv -> "Watch Live TV"
                        launcherRestart -> "Ok"
                        else -> "Go Back"
                    },
                    color = if (isFocused) ButtonFocusedTextColor else ButtonTextColor,
                    style = currentTypography(LocalAppTypography).headlineStyle
                )
            }
        }
    }
}
