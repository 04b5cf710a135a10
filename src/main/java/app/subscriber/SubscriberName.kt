/*
 * Shows a subscriber's first and last name, joined by two spaces, as one semi-bold,
 * primary-colored h3 text from the surface theme.
 */
package app.subscriber

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import theme.TextColorPrimary
import theme.surfaceColors

@Composable
fun SubscriberName(
    fName: String, lName: String
) {
    Text(
        "$fName  $lName",
        style = surfaceColors().h3().copy(color = TextColorPrimary, fontWeight = FontWeight.SemiBold)
    )
}
