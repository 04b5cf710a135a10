package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel

import theme.SecondaryTextColor
import theme.appTypography

/** Builds the "Are you sure you want to delete X from Continue Watching?" line with the title in its own font weight. */
@Composable
internal fun DeleteConfirmContent(categoryDetailState: State<CategoryDetailModel?>) {
    Text(
        text = buildAnnotatedString {
            append("Are you sure you want to delete")
            withStyle(
                style = SpanStyle(
                    fontWeight = FontWeight.Bold
                )
            ) {
                // The spaces around the title separate it from the plain text. A null state or
                // name prints as "null".
                append(" ${getCategoryDetailState(categoryDetailState)?.name} ")
            }
            // No leading space is needed here, because the bold segment already ends with one.
            append("from Continue Watching?")
        },
        style = appTypography().dialogTextStyle.copy(
            color = SecondaryTextColor,
            fontWeight = FontWeight.Normal
        )
    )
}

/** The detail currently held by the screen's state (null until it has loaded). */
internal fun getCategoryDetailState(state: State<CategoryDetailModel?>): CategoryDetailModel? = state.value
