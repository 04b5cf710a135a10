package theme

import androidx.compose.ui.text.font.FontFamily

// The screens read the one font family under this name too.
val appFontFamily: FontFamily = AppFontFamily

fun appFontFamily(): FontFamily = AppFontFamily
