/*
 * Builds a filled right-pointing triangle as a 24 by 24 vector the first time the property is read
 * and caches it. Every later read returns the same instance.
 */
package app.ui.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import uikit.UiKit
import units.Dimensions

/**
 * Null until playArrowIcon is first read; after that it holds the built icon.
 */
private var cachedIcon: ImageVector? = null

val UiKit.UiKitScope.playArrowIcon: ImageVector
    get() {
        if (cachedIcon != null) {
            return cachedIcon!!
        }
        cachedIcon = ImageVector.Builder(
            name = "Filled.PlayArrow",
            defaultWidth = Dimensions.toDp(24.0f),
            defaultHeight = Dimensions.toDp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        ).addPath(
            pathData = PathBuilder().apply {
                // The triangle's corners are (8, 5), (8, 19) after the relative step of 14, and
                // (19, 12) after the step of (11, -7). The close returns to (8, 5).
                moveTo(8.0f, 5.0f)
                verticalLineToRelative(14.0f)
                lineToRelative(11.0f, -7.0f)
                close()
            }.nodes,
            pathFillType = DefaultFillType,
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 1.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 1.0f
        ).build()
        return cachedIcon!!
    }
