/*
 * Lays out a list of composable slots left to right, centred vertically, and calls the separator
 * slot between each adjacent pair. For example, three items produce two separators.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun SeparatedRow(
    modifier: Modifier = Modifier,
    items: List<@Composable () -> Unit>,
    separatorItem: @Composable () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty list emits nothing, and a single item emits no separator.
        items.forEachIndexed { index, item ->
            item()
            // Separator only between items, not after the last one
            if (index < items.size - 1) {
                separatorItem()
            }
        }
    }
}
