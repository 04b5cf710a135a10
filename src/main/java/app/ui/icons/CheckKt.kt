/*
 * Builds a filled 24 by 24 check-mark vector the first time the property is read and keeps it in a
 * file-private variable. Every later read returns that same ImageVector. The extension on
 * UiKitScope is the only way into the cache.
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
 * Null until the first read of checkIcon; nothing here resets it.
 */
private var cachedIcon: ImageVector? = null

val UiKit.UiKitScope.checkIcon: ImageVector
    get() {
        if (cachedIcon != null) {
            return cachedIcon!!
        }
        // The viewport equals the default size of 24, so path coordinates map one to one onto the
        // icon's size.
        cachedIcon = ImageVector.Builder(
            name = "Filled.Check",
            defaultWidth = Dimensions.toDp(24.0f),
            defaultHeight = Dimensions.toDp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        ).addPath(
            pathData = PathBuilder().apply {
                // Traces the tick: (9, 16.17) to (4.83, 12), relative step to (3.41, 13.41), down
                // to (9, 19), up to (21, 7), relative step to (19.59, 5.59), then close back to
                // (9, 16.17).
                moveTo(9.0f, 16.17f)
                lineTo(4.83f, 12.0f)
                lineToRelative(-1.42f, 1.41f)
                lineTo(9.0f, 19.0f)
                lineTo(21.0f, 7.0f)
                lineToRelative(-1.41f, -1.41f)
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
