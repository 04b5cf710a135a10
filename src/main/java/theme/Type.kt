/*
 * Builds the app's text styles and Material theme. AppTypography derives each style from a size
 * and weight in one font family. A shared default instance backs the top-level accessors and
 * LocalAppTypography, and SurfaceTextStyles re-exposes some of its styles under h1, h3 and h4
 * names. AppTheme wraps content in MaterialTheme with a dark scheme and Material's default
 * typography, so MaterialTheme.typography does not carry the AppTypography styles.
 */
package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val AppFontFamily: FontFamily = FontFamily.SansSerif

val defaultTypography = Typography()
val BaseTypography = defaultTypography

/** The text styles of the screens, all in one font family. */
class AppTypography(val fontFamily: FontFamily = AppFontFamily) {
    /**
     * Line height defaults to the size plus a third of it in integer division: 32 gives 42, 14
     * gives 18, and 11 gives 14.
     */
    private fun style(size: Int, weight: FontWeight, line: Int = size + size / 3) =
        TextStyle(fontFamily = fontFamily, fontSize = size.sp, fontWeight = weight, lineHeight = line.sp)

    val heroTitle = style(32, FontWeight.Bold)
    val headlineStyle = style(24, FontWeight.SemiBold)
    val heading = style(20, FontWeight.SemiBold)
    // The screens' dark backgrounds: a title that sets no colour of its own is drawn in the primary text colour.
    val titleLarge = style(20, FontWeight.SemiBold).copy(color = TextPrimary)
    val title = style(18, FontWeight.SemiBold)
    val titleStyle = style(18, FontWeight.Medium)
    val sectionTitle = style(16, FontWeight.SemiBold)
    val bodyLarge = style(16, FontWeight.Normal)
    val bodyStyle = style(14, FontWeight.Normal)
    val body = bodyStyle
    val bodyText = bodyStyle
    val bodyMedium = bodyStyle
    val valueStyle = style(14, FontWeight.Medium)
    val descriptionStyle = style(13, FontWeight.Normal)
    val metadataStyle = style(12, FontWeight.Normal)
    val dialogTextStyle = style(16, FontWeight.Medium)
    val labelLarge = style(14, FontWeight.Medium)
    val labelMedium = style(12, FontWeight.Medium)
    val labelStyle = style(12, FontWeight.Medium)
    val labelText = labelStyle
    val navLabelStyle = style(14, FontWeight.Medium)
    val caption = style(11, FontWeight.Normal)

    fun labelStyle(): TextStyle = labelStyle

    companion object {
        fun defaultConfig(): FontFamily = AppFontFamily

        fun typography(fontFamily: FontFamily): AppTypography = AppTypography(fontFamily)
    }
}

private val appTypographyDefault = AppTypography()

val appTypography: AppTypography = appTypographyDefault

/**
 * Reuses the shared default instance for AppFontFamily and builds a new instance on each call for
 * any other family.
 */
fun appTypography(fontFamily: FontFamily = AppFontFamily): AppTypography =
    if (fontFamily == AppFontFamily) appTypographyDefault else AppTypography(fontFamily)

/**
 * Takes the font family of base.bodyLarge and falls back to AppFontFamily when that style sets
 * none.
 */
fun appTypography(base: Typography): AppTypography = appTypography(base.bodyLarge.fontFamily ?: AppFontFamily)

/**
 * This is a static local, so providing a different value recomposes everything below the provider;
 * without a provider it yields the shared default.
 */
val LocalAppTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { appTypographyDefault }

@Composable
fun currentTypography(local: ProvidableCompositionLocal<AppTypography>): AppTypography = local.current

/** The older h1…h4 / body / caption set that a few screens read. */
class SurfaceTextStyles(private val t: AppTypography) {
    val h1 = t.heroTitle
    /**
     * h3 is titleLarge, so it carries TextPrimary as its colour, while h1 and h4 set no colour.
     */
    val h3 = t.titleLarge
    val h4 = t.title

    fun h1(): TextStyle = h1
    fun h3(): TextStyle = h3
    fun body(): TextStyle = t.body
    fun caption(): TextStyle = t.caption
}

val typography = SurfaceTextStyles(appTypographyDefault)

fun surfaceColors(): SurfaceTextStyles = typography

/**
 * Only these roles are set, and all other roles keep the defaults of darkColorScheme.
 */
private val colorScheme = darkColorScheme(
    primary = Red,
    onPrimary = White,
    background = AppBackground,
    onBackground = TextPrimary,
    surface = AppBackground,
    onSurface = TextPrimary
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colorScheme, typography = defaultTypography, content = content)
}

object AppTheme {
    /**
     * Both getters read the current MaterialTheme, so under AppTheme they return colorScheme and
     * defaultTypography.
     */
    val colors @Composable get() = MaterialTheme.colorScheme
    val typography @Composable get() = MaterialTheme.typography
}
