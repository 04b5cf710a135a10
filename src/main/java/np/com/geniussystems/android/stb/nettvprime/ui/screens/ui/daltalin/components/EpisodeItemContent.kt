/*
 * Draws one episode row in a lazy list: a cropped thumbnail on the left and a text column on the
 * right. Sizes, shapes and the list are fixed when the object is built, so one instance can serve
 * every row, with invoke called once per index. Focus comes from a MutableIntState shared with the
 * caller. Only the description's brightness depends on it, and changing the state recomposes the
 * rows that read it.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import domain.ItemDomain
import theme.BadgeBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/** Row for one episode in EpisodesTabContent's itemsIndexed list. */
class EpisodeItemContent(
    private val items: List<ItemDomain>,
    private val episodeSelectorSlotHeight: Dp,
    private val episodeThumbTextGap: Dp,
    private val focusedIndexState: MutableIntState,
    private val episodeThumbWidth: Dp,
    private val episodeThumbHeight: Dp,
    private val episodeThumbCornerShape: RoundedCornerShape,
    private val itemsInlined: List<ItemDomain>,
) {
    /**
     * Composes the row for position index. The caller must pass an index that is valid for items.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Reading a position outside items throws here, before anything is drawn.
        val episode = items[index]
        // Reading intValue during composition subscribes this row to focus changes. When focus
        // moves from row 2 to row 3, both rows recompose.
        val isFocused = focusedIndexState.intValue == index
        // Position 0 always gets the "Latest" badge, whatever its release date.
        val isFirst = index == 0
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(episodeSelectorSlotHeight),
            horizontalArrangement = Arrangement.spacedBy(episodeThumbTextGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .width(episodeThumbWidth)
                    .height(episodeThumbHeight)
                    .clip(episodeThumbCornerShape),
            ) {
                // Takes the first non-null image in this order: horizontalPosterImg,
                // processedHorizontalImg, verticalPosterImg, processedPosterImg. If images is null
                // or all four are null, the model passed on is null.
                val imgUrl = episode.images?.horizontalPosterImg ?: episode.images?.processedHorizontalImg ?: episode.images?.verticalPosterImg ?: episode.images?.processedPosterImg
                DaltaLinAsyncImage(
                    model = imgUrl,
                    contentDescription = episode.name,
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    preset = DaltaLinImagePreset.LANDSCAPE_CARD,
                )
                // Box stacks its children in order, so the badge, composed after the image, is
                // drawn on top of it.
                DaltaLinProviderLogoBadge(
                    episode,
                    4,
                )
                // The first padding is the badge's margin from the top-right corner. The padding
                // after the border is the space inside the badge around the text.
                if (isFirst) {
                    Text(
                        text = "Latest",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(sws(6))
                            .background(
                                color = Color.Black.copy(alpha = 0.72f),
                                shape = RoundedCornerShape(sws(4)),
                            )
                            .border(
                                width = sws(1),
                                color = BadgeBorderColor,
                                shape = RoundedCornerShape(sws(4)),
                            )
                            .padding(
                                horizontal = sws(8),
                                vertical = sws(4),
                            ),
                        color = Color.White,
                        fontSize = sfs(12f),
                        fontWeight = FontWeight.W700,
                        maxLines = 1,
                    )
                }
            }
            // weight(1f) gives this column whatever width is left after the thumbnail and the gap.
            // The fixed height matches the thumbnail, and the clip cuts off any text that would
            // spill past it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(episodeThumbHeight)
                    .clip(RectangleShape),
                verticalArrangement = Arrangement
                    .spacedBy(shs(4)),
            ) {
                Text(
                    text = episode.name ?: "",
                    color = Color.White,
                    fontSize = sfs(20f),
                    fontWeight = FontWeight.W700,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // This spacer adds to the column's spacing. Between the title and the meta line
                // the gap is 4 + 2 + 4 = 10 scaled units.
                Box(modifier = Modifier.height(shs(2)))
                val dateLabel = formatEpisodeDate(episode.releaseDate)
                (itemsInlined.size - index).coerceAtLeast(1)
                // With a duration the line reads "date • duration". Without one it is the date
                // label alone, with no separator.
                val metaLine = buildList {
                    add(dateLabel)
                    episode.duration?.let { add(formatDuration(it.toInt())) }
                }.joinToString(separator = " • ")
                Text(
                    text = metaLine,
                    color = Color.White.copy(alpha = 0.72f),
                    fontSize = sfs(13f),
                    lineHeight = 18.sp,
                    maxLines = 1,
                )
                Box(modifier = Modifier.height(shs(2)))
                // The description keeps a fixed width of 300 scaled units and is cut to three
                // lines with an ellipsis. Its alpha rises from 0.75 to 0.92 when this row holds
                // focus.
                Text(
                    text = episode.description ?: "",
                    modifier = Modifier
                        .width(sws(300)),
                    color = Color.White.copy(alpha = if (isFocused) 0.92f else 0.75f),
                    fontSize = sfs(14f),
                    lineHeight = sfs(20.75f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
            }
        }
    }
}
