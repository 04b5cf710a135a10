/*
 * Renders a category row's heading as one Text in the app's titleLarge style and title color, with
 * horizontal padding from sws and line height and letter spacing from sfs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.tv.material3.Text
import theme.TitleTextColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun CategoriesListRowTitle(title : String) {

    // The explicit lineHeight and letterSpacing arguments override the values that titleLarge
    // would otherwise supply.
    Text(
        modifier = Modifier.padding(
            horizontal = sws(20)
        ),
        text = title,
        color = TitleTextColor,
        lineHeight = sfs(18.75f),
        letterSpacing = sfs(0.25f),
        style = appTypography().titleLarge

    )

}
