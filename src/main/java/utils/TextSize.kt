package utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** The font size that is as tall as this Dp on the current screen. */
val Dp.textSizeSp: TextUnit
    @Composable
    get() = with(LocalDensity.current) { this@textSizeSp.toSp() }
