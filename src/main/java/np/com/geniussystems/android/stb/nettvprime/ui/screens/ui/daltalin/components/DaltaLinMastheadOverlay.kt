/*
 * Draws the masthead overlay for the highlighted item: a logo image or a text title, a single line
 * of metadata, and a two-line description that can hold caller-supplied content beside it. When
 * the overlay is hidden or has no item, it draws only an empty box. Otherwise it crossfades
 * between items, keyed on id, contentId and slug. Private helpers turn the year, languages and
 * rating into the text pieces that the metadata line joins.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlin.text.Regex
import theme.TextPrimary
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * The curve starts fast and slows into its end. The crossfade's 180 ms tween uses it.
 */
private val mastheadMotionEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun DaltaLinMastheadOverlay(
    item: ItemDomain?,
    visible: Boolean,
    showDetails: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)? = null,
) {
    // The empty Box still applies the caller's modifier, so whatever size or position the modifier
    // gives stays in the layout.
    if (!visible || item == null) {
        Box(modifier = modifier)
        return
    }

    val resolvedLogoUrl = item.images?.mastheadLogo?.takeIf { it.isNotBlank() }

    LaunchedEffect(visible, item.id, resolvedLogoUrl) {
        if (!visible) return@LaunchedEffect
    }

    val crossfadeKey = "${item.id}_${item.contentId.orEmpty()}_${item.slug.orEmpty()}"

    // Each frame renders its own item; only a new key starts a fade.
    updateTransition(targetState = item, label = "daltaLinMasthead").Crossfade(
        modifier = modifier,
        animationSpec = tween(durationMillis = 180, easing = mastheadMotionEasing),
        contentKey = { "${it.id}_${it.contentId.orEmpty()}_${it.slug.orEmpty()}" },
    ) { item: ItemDomain ->
        val resolvedLogoUrl = item.images?.mastheadLogo?.takeIf { it.isNotBlank() }
        Column(
            modifier = Modifier
                .widthIn(max = sws(360))
                .fillMaxWidth(1f),
        ) {
            Column {
                // A logo is shown in preference to the title. A blank logo URL becomes null above,
                // so it falls through to the text title.
                if (resolvedLogoUrl != null) {
                    DaltaLinAsyncImage(
                        model = resolvedLogoUrl,
                        contentDescription = item.name,
                        modifier = Modifier
                            .heightIn(max = shs(150))
                            .fillMaxWidth(0.65f),
                        contentScale = ContentScale.Fit,
                        preset = DaltaLinImagePreset.MASTHEAD_LOGO,
                        false,
                    )
                } else {
                    // A name that is null or only whitespace trims to empty, and then neither a
                    // logo nor a title is drawn.
                    val safeHeroTitle = item.name?.trim().orEmpty()
                    if (safeHeroTitle.isNotEmpty()) {
                        Text(
                            text = safeHeroTitle,
                            modifier = Modifier.fillMaxWidth(0.7f),
                            color = Color.White,
                            lineHeight = sfs(30.5f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = appTypography().heroTitle.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }
            // The pieces go in the order year, languages, genres, rating, and any empty piece is
            // skipped. For example, 2023, ["Nepali"], ["drama", " comedy"] and rating "PG" give
            // "2023  •  Nepali  •  Drama, Comedy  •  PG+".
            val metaItems = buildList {
                formatInteger(item.releaseYear).takeIf { it.isNotEmpty() }?.let { add(it) }
                languageSummary(item.languages).takeIf { it.isNotEmpty() }?.let { add(it) }
                // Each genre is trimmed and its first letter is upper-cased. Genres that trim to
                // empty are dropped before the comma join.
                item.genres.orEmpty()
                    .map { genre ->
                        genre.trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                    }
                    .filter { it.isNotEmpty() }
                    .joinToString(", ")
                    .takeIf { it.isNotEmpty() }
                    ?.let { add(it) }
                formatPlusText(item.rated?.name).takeIf { it.isNotEmpty() }?.let { add(it) }
            }.joinToString("  •  ")
            Spacer(modifier = Modifier.height(12.dp))
            // With no metadata, a transparent single space is drawn instead, so this line keeps
            // its height.
            Text(
                text = metaItems.ifEmpty { " " },
                color = if (metaItems.isEmpty()) {
                    Color.Transparent
                } else {
                    TextPrimary.copy(alpha = 0.9f)
                },
                fontWeight = FontWeight.SemiBold,
                letterSpacing = sfs(0.1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                minLines = 1,
                style = appTypography().body,
            )
            val safeOverview = item.description?.trim().orEmpty()
            Spacer(modifier = Modifier.height(8.dp))
            // The whole row, including the content slot, is left out when the trimmed description
            // is empty. Then only the 8 dp spacer follows the metadata line.
            if (safeOverview.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the text take whatever width the content slot leaves.
                    // minLines = 2 reserves two lines even for a short description.
                    Text(
                        text = safeOverview.ifEmpty { " " },
                        modifier = Modifier.weight(1f),
                        color = TextPrimary.copy(alpha = 0.8f),
                        fontWeight = FontWeight.Normal,
                        letterSpacing = sfs(0.1f),
                        lineHeight = sfs(20f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        minLines = 2,
                        style = appTypography().body,
                    )
                    content?.invoke()
                }
            }
        }
    }
}

/**
 * Blank entries are trimmed away before counting. ["Hindi", " ", "English"] gives "2 languages",
 * ["Hindi"] gives "Hindi", and null or all-blank input gives "".
 */
private fun languageSummary(list: List<String>?): String {
    val languages = list.orEmpty()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
    return when (languages.size) {
        0 -> ""
        1 -> languages[0]
        else -> "${languages.size} languages"
    }
}

/**
 * A null year gives an empty string, which the metadata line then skips.
 */
private fun formatInteger(integer: Int?): String {
    return integer?.toString().orEmpty()
}

// Appends '+' to purely alphabetic ratings that don't already contain one.
private fun formatPlusText(s: String?): String {
    val base = s?.trim().orEmpty()
    if (base.isEmpty()) return ""
    if (base.contains('+')) return base
    // Only letters, slashes and whitespace pass the check, so "PG" becomes "PG+" while "13" or
    // "TV-14" stay unchanged.
    return if (Regex("^[A-Za-z/\\s]+$").matches(base)) "$base+" else base
}
