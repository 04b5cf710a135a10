/*
 * Shows a wallet balance in one row: a small "NRs." caption followed by the amount in larger
 * h1-based text, both primary-colored. The amount is displayed exactly as the caller passes it, so
 * any formatting must happen before this call.
 */
package app.subscriber

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.material3.Text
import theme.TextColorPrimary
import theme.surfaceColors
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp

@Composable
fun SubscriberWalletInfo(amount: String) {
    // Vertical centering lines up the small caption with the taller amount text.
    Row(
        modifier = Modifier.padding(PaddingValues(bottom = 8.shdp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "NRs.",
            color = TextColorPrimary,
            style = surfaceColors().caption()
        )
        Text(
            amount,
            color = TextColorPrimary,
            style = surfaceColors().h1().copy(
                fontSize = 18f.ssp
            )
        )
    }
}
