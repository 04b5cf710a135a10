/*
 * Defines the app's Compose colours as top-level values, many of them aliases of a few base
 * colours. Changing White, Red, TextSecondary or a background value therefore changes every alias
 * that points at it. The composable functions and AppColors only return these constants and read
 * no composition state.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Base palette of the dark TV theme: near-black surfaces, white text, red accent.
val White = Color(0xFFFFFFFF)
val Transparent = Color(0x00000000)
val Red = Color(0xFFE53935)
val AccentColor = Red

val AppBackground = Color(0xFF0E0E10)
val ScreenBackground = AppBackground
val CardBackground = Color(0xFF1C1C1F)
val CardSurfaceColor = Color(0xFF232326)
val ItemCardColor = Color(0xFF2A2A2E)
val TextBoxColor = Color(0xFF2E2E33)
val SearchFieldColor = Color(0xFF26262A)
/**
 * This has the same RGB as Red with alpha 0x66, so the accent shows at about 40% opacity over what
 * lies beneath it.
 */
val HighlightColor = Color(0x66E53935)

val TextPrimary = White
val TextSecondary = Color(0xFFB3B3B8)
val TextColorPrimary = TextPrimary
val TextColorSecondary = TextSecondary
val PrimaryTextColor = TextPrimary
val TitleTextColor = TextPrimary
val SecondaryTextColor = TextSecondary
val DescriptionTextColor = Color(0xFFD0D0D4)
val DialogText = TextPrimary
val ErrorCodeColor = Red
val ErrorMessageColor = TextSecondary
val SuccessIconTint = Color(0xFF43A047)
val WalletLabelColor = TextSecondary
val WalletBalanceColor = Color(0xFF66BB6A)
val BalanceLabelColor = TextSecondary

// Focus is white on dark surfaces, so a focused element stands apart from its neighbours.
val SelectorBorderColor = White
val FocusBorderColor = White
val FocusRingColor = White
val FocusedBorderColor = White
val BadgeBorderColor = Color(0x99FFFFFF)

val ButtonColor = Color(0xFF3A3A3F)
val ButtonTextColor = TextPrimary
/**
 * Focused buttons invert the normal look, using a white fill with near-black
 * FocusedButtonTextColor text instead of a grey fill with white text.
 */
val FocusedButtonColor = White
val FocusedButtonTextColor = Color(0xFF101012)
val FocusedContainerColor = Color(0x33FFFFFF)
val UnfocusedIconTint = TextSecondary

val DefaultChipBackground = Color(0xFF2A2A2E)
val IconChipBackground = Color(0xFF34343A)
val FocusedChipBackground = White
val FocusedChipContent = Color(0xFF101012)
val ChipText = TextPrimary
val ChipIcon = TextSecondary

/**
 * There are three stops that start and end on the same dark grey, with a lighter grey in the
 * middle.
 */
val ShimmerColors = listOf(Color(0xFF2A2A2E), Color(0xFF3C3C42), Color(0xFF2A2A2E))

@Composable
fun textPrimary(): Color = TextPrimary

@Composable
fun textSecondary(): Color = TextSecondary

@Composable
fun cardContainer(): Color = CardBackground

object AppColors {
    val Accent = AccentColor

    @Composable
    fun card(): Color = CardBackground

    @Composable
    fun focusedCard(): Color = Color(0xFF3A3A40)

    @Composable
    fun containerColor(): Color = ButtonColor

    @Composable
    fun focusedContainerColor(): Color = FocusedButtonColor

    @Composable
    fun contentColor(): Color = ButtonTextColor

    @Composable
    fun focusedContentColor(): Color = FocusedButtonTextColor
}

object AppTvColors {
    val PrimaryRed = Red
    /**
     * Holds the near-black value that FocusedButtonTextColor and FocusedChipContent use, not the
     * TextSecondary grey.
     */
    val TextSecondaryDark = Color(0xFF101012)
}
