/*
 * Draws a full-screen black error panel for D-pad navigation. It shows an error icon, a bold code
 * line, a dimmer message line and a Retry button, plus a Cancel button in one layout, all wired to
 * the caller's onRetry and onCancel. isFocusEnabled picks between two layouts. The first moves
 * focus itself once isLoading turns false: to Retry, or to a transparent button for code 204,
 * where no buttons are drawn. Up and Down then swap focus between Retry and Cancel. The second has
 * only Retry and waits until isDrawerClosed is true and loading has ended before focusing it. In
 * both, remembered focus flags set by onFocusChanged pick each button's colours on the next
 * recomposition.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import kotlinx.coroutines.yield
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import np.com.geniussystems.android.stb.player_compose.player.constants.Colors
import resources.R
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * The error itself is not held here: errorMessage, isLoading and isDrawerClosed come from the
 * caller, and every way off this screen goes out through onRetry or onCancel. Only focus
 * requesters and focus flags are remembered locally.
 */
@Composable
fun ApiErrorScreen(
    errorMessage: ErrorMessage,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    isLoading: Boolean,
    isFocusEnabled: Boolean = true,
    isDrawerClosed: Boolean = false
) {
    // Each branch owns its own remembered requesters and flags, so changing isFocusEnabled swaps
    // the whole tree, and the values remembered in the branch that leaves composition are dropped
    // and recreated if it returns.
    if (isFocusEnabled) {
        // Retry and cancel requesters serve the button pair; invisibleFocusRequester serves the
        // transparent button that holds focus when the pair is not drawn.
        val retryFocusRequester = remember { FocusRequester() }
        val cancelFocusRequester = remember { FocusRequester() }
        val invisibleFocusRequester = remember { FocusRequester() }
        // Mirror whether each button holds focus. The colour expressions below read these flags,
        // so they change only through the buttons' onFocusChanged callbacks.
        var isFButtonFocused by remember { mutableStateOf(false) }
        var isNButtonFocused by remember { mutableStateOf(false) }
        // Read once per composition and used both as an effect key and in the when expressions
        // below.
        val errorCode = errorMessage.errorCode

        // Keyed on isLoading and errorCode, so the effect restarts when loading finishes or a
        // different code arrives. While loading, it does nothing and focus stays where it is.
        LaunchedEffect(isLoading, errorCode) {
            if (!isLoading) {
                // Suspends once so the nodes carrying these requesters can finish attaching before
                // requestFocus is called on them.
                yield()
                // Must agree with the condition on the button column below. For 204 the Retry
                // button is absent, so focus goes to the transparent button, which keeps Back
                // routed to onCancel.
                if (errorMessage.errorCode != 204) {
                    retryFocusRequester.requestFocus()
                } else {
                    invisibleFocusRequester.requestFocus()
                }
            }
        }

        // Black full-screen backdrop that centres the content row.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // The text column on the left takes the spare width through weight(1f), and the button
            // column sits at the right edge, 130 scaled dp in from each side.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 130.swdp, end = 130.swdp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Marked non-focusable so D-pad traversal skips the text area, apart from the
                // transparent button inside it, which is reached only through its own requester.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .focusable(enabled = false),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Icon is 100 by 50 in the scaled width and height units, left-aligned with
                    // the text below it.
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = "Error",
                        modifier = Modifier
                            .height(50.shdp)
                            .width(100.swdp)
                            .align(Alignment.Start)
                    )

                    Spacer(modifier = Modifier.height(24.shdp))

                    // Transparent button that takes focus when there is no content, so back still cancels
                    TextButton(
                        onClick = {
                            onCancel()
                        },
                        modifier = Modifier
                            .focusRequester(invisibleFocusRequester)
                            .handleDPadKeyEvents(
                                onBack = {
                                    onCancel()
                                }
                            ),
                        enabled = true,
                        colors = ButtonColors(
                            Color.Transparent,
                            Color.Transparent,
                            Color.Transparent,
                            Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // Code label: 217 shows "Coming Soon", null shows nothing, and any other
                        // value is printed, so errorCode 500 gives "Code: 500". Because the label
                        // sits inside the transparent button, it is the only visible part of that
                        // button.
                        Text(
                            text = when (errorCode) {
                                217 -> "Coming Soon"
                                null -> ""
                                else -> "Code: $errorCode"
                            },
                            modifier = Modifier
                                .padding(end = 24.swdp),
                            style = TextStyle(
                                color = Colors.baseTextColor,
                                fontSize = 28f.ssp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(40.shdp))

                    // Message line: code 204 replaces the server text with a fixed "No content
                    // found". Every other code, null included, shows errorMessage.errorMessage as
                    // given.
                    Text(
                        text = when (errorCode) {
                            204 -> "No content found"
                            else -> errorMessage.errorMessage
                        },
                        modifier = Modifier
                            .padding(end = 24.swdp),
                        style = TextStyle(
                            color = Colors.textColor60,
                            fontSize = 14f.ssp
                        )
                    )

                }
                // Buttons are drawn for any code other than 204, null included. This matches the
                // test the effect above uses to choose between Retry and the transparent button.
                if (errorCode == null || errorCode != 204) {
                    // The column and the Retry button inside it both carry retryFocusRequester.
                    Column(
                        modifier = Modifier
                            .focusRequester(retryFocusRequester),
                        horizontalAlignment = Alignment.End
                    ) {
                        // Retry calls onRetry on click. Up and Down both move to Cancel, so with
                        // two buttons either direction toggles, and Back calls onCancel.
                        // containerColor and focusedContainerColor both follow the focus flag, so
                        // the button is baseTextColor while focused and btnDisabled otherwise,
                        // with the content colour inverted to match.
                        Button(
                            onClick = onRetry,
                            modifier = Modifier
                                .width(204.swdp)
                                .height(50.shdp)
                                .focusRequester(retryFocusRequester)
                                .onFocusChanged { focusState ->
                                    isFButtonFocused = focusState.isFocused
                                }
                                .handleDPadKeyEvents(
                                    onUp = {
                                        cancelFocusRequester.requestFocus()
                                    },
                                    onDown = {
                                        cancelFocusRequester.requestFocus()
                                    },
                                    onBack = {
                                        onCancel()
                                    }
                                )
                                .focusable(),
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(40.shdp)),
                            colors = ButtonDefaults.colors(
                                containerColor = if (isFButtonFocused) Colors.baseTextColor else Colors.btnDisabled,
                                contentColor = if (isFButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                                focusedContainerColor = if (isFButtonFocused) Colors.baseTextColor else Colors.btnDisabled
                            ),
                            contentPadding = PaddingValues(0.shdp)
                        ) {
                            // Fills the 204 by 50 button so the label centres in it; the button's
                            // content padding is zero.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Text colour repeats the contentColor choice, so the label
                                // inverts along with the container.
                                Text(
                                    text = "Retry",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = if (isFButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                                        fontSize = 16f.ssp,
                                        fontWeight = FontWeight.Light,
                                        fontFamily = FontFamily.Default,
                                        letterSpacing = 0.15f.ssp,
                                        lineHeight = 24f.ssp
                                    )
                                )
                            }
                        }
                        // Eight scaled dp gap between Retry and Cancel.
                        Spacer(modifier = Modifier.height(8.shdp))
                        // Cancel mirrors Retry: Up and Down return focus to Retry, while Back and
                        // click both call onCancel. It also sets disabledContentColor from its own
                        // focus flag.
                        Button(
                            onClick = onCancel,
                            modifier = Modifier
                                .width(204.swdp)
                                .height(50.shdp)
                                .focusRequester(cancelFocusRequester)
                                .onFocusChanged { focusState ->
                                    isNButtonFocused = focusState.isFocused
                                }
                                .handleDPadKeyEvents(
                                    onUp = {
                                        retryFocusRequester.requestFocus()
                                    },
                                    onDown = {
                                        retryFocusRequester.requestFocus()
                                    },
                                    onBack = {
                                        onCancel()
                                    }
                                )
                                .focusable(),
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(40.shdp)),
                            colors = ButtonDefaults.colors(
                                containerColor = if (isNButtonFocused) Colors.baseTextColor else Colors.btnDisabled,
                                contentColor = if (isNButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                                focusedContainerColor = if (isNButtonFocused) Colors.baseTextColor else Colors.btnDisabled,
                                disabledContentColor = if (isNButtonFocused) Colors.baseTextColor else Colors.btnDisabled
                            ),
                            contentPadding = PaddingValues(0.shdp)
                        ) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Same inverted label scheme as Retry, driven by the Cancel focus
                                // flag.
                                Text(
                                    text = "Cancel",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = if (isNButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                                        fontSize = 16f.ssp,
                                        fontWeight = FontWeight.Light,
                                        fontFamily = FontFamily.Default,
                                        letterSpacing = 0.15f.ssp,
                                        lineHeight = 24f.ssp
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    } else {
        // Second layout: a focusable outer Box plus a single Retry button, with this requester
        // attached to the Box.
        val focusRequester = remember { FocusRequester() }
        // Passed to focusable so the Box's focus interactions keep one source across
        // recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // Focus flag for the single Retry button, driving its colours the same way as the flags in
        // the first layout.
        var isAltFButtonFocused by remember { mutableStateOf(false) }
        val retryFocusRequester = remember { FocusRequester() }

        // Restarts whenever the drawer state, loading flag, code or message text changes. A new
        // error arriving while the drawer stays closed therefore pulls focus back to Retry.
        LaunchedEffect(isDrawerClosed, isLoading, errorMessage.errorCode, errorMessage.errorMessage) {
            // Focus is taken only when the drawer is closed and loading has ended. While the
            // drawer is open, focus is left where it is.
            if (isDrawerClosed && !isLoading) {
                yield()
                // runCatching absorbs the exception that FocusRequester.requestFocus throws when
                // no node is attached to it. If the attach has not happened, focus stays unchanged
                // instead of the effect failing.
                runCatching {
                    retryFocusRequester.requestFocus()
                }
            }
        }

        // The outer Box is itself focusable, so focus moving into the screen can land here first
        // and then be passed on to Retry.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    // Hand focus arriving on the screen over to the retry button
                    if (focusState.hasFocus) {
                        // hasFocus is true when the Box or any child is focused, so this request
                        // also runs when focus settles on Retry itself.
                        retryFocusRequester.requestFocus()
                    }
                }
                .focusable(interactionSource = interactionSource)
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 130.swdp, end = 130.swdp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same text column as the first layout, kept out of focus traversal.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .focusable(enabled = false),
                    horizontalAlignment = Alignment.Start
                ) {

                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = "Error",
                        modifier = Modifier
                            .height(50.shdp)
                            .width(100.swdp)
                            .align(Alignment.Start)
                    )

                    Spacer(modifier = Modifier.height(24.shdp))

                    // This layout has no 217 case. Any non-null code prints as a number, so 217
                    // gives "Code: 217", and null gives an empty line.
                    Text(
                        text = when (errorMessage.errorCode) {
                            null -> ""
                            else -> "Code: ${errorMessage.errorCode}"
                        },
                        modifier = Modifier
                            .padding(end = 24.swdp),
                        style = TextStyle(
                            color = Colors.baseTextColor,
                            fontSize = 28f.ssp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(modifier = Modifier.height(40.shdp))

                    // Same message rule as the first layout: fixed text for 204, the server
                    // message otherwise.
                    Text(
                        text = when (errorMessage.errorCode) {
                            204 -> "No content found"
                            else -> errorMessage.errorMessage
                        },
                        modifier = Modifier
                            .padding(end = 24.swdp),
                        style = TextStyle(
                            color = Colors.textColor60,
                            fontSize = 14f.ssp
                        )
                    )
                }

                // Retry is drawn for every code here, 204 included, unlike the first layout.
                Column {
                    // Left and Back both call onCancel, and Up and Down get empty handlers. There
                    // is no Cancel button here to move to.
                    Button(
                        onClick = onRetry,
                        modifier = Modifier
                            .width(204.swdp)
                            .height(50.shdp)
                            .focusRequester(retryFocusRequester)
                            .onFocusChanged { focusState ->
                                isAltFButtonFocused = focusState.isFocused
                            }
                            .handleDPadKeyEvents(
                                onLeft = {
                                    onCancel()
                                },
                                onUp = {
                                },
                                onDown = {
                                },
                                onBack = {
                                    onCancel()
                                }
                            ),
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(40.shdp)),
                        colors = ButtonDefaults.colors(
                            containerColor = if (isAltFButtonFocused) Colors.baseTextColor else Colors.btnDisabled,
                            contentColor = if (isAltFButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                            focusedContainerColor = if (isAltFButtonFocused) Colors.baseTextColor else Colors.btnDisabled
                        ),
                        contentPadding = PaddingValues(0.shdp)
                    ) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // Label colour follows isAltFButtonFocused, inverting along with the
                            // container.
                            Text(
                                text = "Retry",
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    color = if (isAltFButtonFocused) Colors.btnTextColor else Colors.baseTextColor,
                                    fontSize = 16f.ssp,
                                    fontWeight = FontWeight.Light,
                                    fontFamily = FontFamily.Default,
                                    letterSpacing = 0.15f.ssp,
                                    lineHeight = 24f.ssp
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
