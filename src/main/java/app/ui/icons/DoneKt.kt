/*
 * Builds a filled 24 by 24 "done" tick vector on the first read of the property and caches it in a
 * file-private variable. Every later read gets the same ImageVector. The shape is the check mark,
 * with coordinates rounded to one decimal.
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
 * Stays null until doneIcon is first read, and is then kept for the life of the process.
 */
private var cachedIcon: ImageVector? = null

val UiKit.UiKitScope.doneIcon: ImageVector
    get() {
        if (cachedIcon != null) {
            return cachedIcon!!
        }
        cachedIcon = ImageVector.Builder(
            name = "Filled.Done",
            defaultWidth = Dimensions.toDp(24.0f),
            defaultHeight = Dimensions.toDp(24.0f),
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false
        ).addPath(
            pathData = PathBuilder().apply {
                // Traces (9, 16.2) to (4.8, 12), relative step to (3.4, 13.4), then (9, 19), (21,
                // 7), and a relative step to (19.6, 5.6).
                moveTo(9.0f, 16.2f)
                lineTo(4.8f, 12.0f)
                lineToRelative(-1.4f, 1.4f)
                lineTo(9.0f, 19.0f)
                lineTo(21.0f, 7.0f)
                lineToRelative(-1.4f, -1.4f)
                // This returns explicitly to the start point, so the close that follows adds only
                // a zero-length segment.
                lineTo(9.0f, 16.2f)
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
