/*
 * Shows a loading placeholder of shimmer rows in a lazy column, indented at the start by
 * `sws(20)`.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun LazyListLoading() {
    androidx.compose.foundation.lazy.LazyColumn(modifier = Modifier.padding(start = sws(20))) {
        // A fixed count of two placeholder rows.
        items(2) {
            ListItemShimmerLoading()
        }
    }
}
