/*
 * Shows a subscriber's email address as one line of secondary-colored body text from the surface
 * theme.
 */
package app.subscriber

import androidx.compose.runtime.Composable
import androidx.tv.material3.Text
import theme.TextColorSecondary
import theme.surfaceColors

@Composable
fun SubscriberEmail(
    email: String
) {
    Text(
        email,
        color = TextColorSecondary,
        style = surfaceColors().body()
    )
}
