/*
 * Lazily builds a filled 24 by 24 downward chevron vector and caches it in a file-private
 * variable. The first read of the property builds the vector, and every later read returns the
 * cached instance.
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
 * Null until keyboardArrowDownIcon is first read; it is set once and never cleared.
 */
private var cachedIcon: ImageVector? = null

val UiKit.UiKitScope.keyboardArrowDownIcon: ImageVector
    get() {
        if (cachedIcon != null) {
            return cachedIcon!!
        }
        cachedIcon = ImageVector.Builder(
            name = "Filled.KeyboardArrowDown",
            defaultWidth = Dimensions.toDp(24.0f),
            defaultHeight = Dimensions.toDp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        ).addPath(
            pathData = PathBuilder().apply {
                // Outline of the chevron: (7.41, 8.59) to the inner apex (12, 13.17), then
                // relative to (16.59, 8.59), and on to (18, 10).
                moveTo(7.41f, 8.59f)
                lineTo(12.0f, 13.17f)
                lineToRelative(4.59f, -4.58f)
                lineTo(18.0f, 10.0f)
                // These relative steps go to the outer apex (12, 16), then to (6, 10), then back
                // to (7.41, 8.59). The stroke is 1.41 units thick.
                lineToRelative(-6.0f, 6.0f)
                lineToRelative(-6.0f, -6.0f)
                lineToRelative(1.41f, -1.41f)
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
