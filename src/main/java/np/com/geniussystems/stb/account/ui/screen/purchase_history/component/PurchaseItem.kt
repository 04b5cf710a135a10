/*
 * Renders one purchase record as a focusable card whose background changes on focus, laying out
 * six labelled fields from the PurchaseInfo in two rows of three. A single interaction source
 * tracks focus, and the resulting isFocused flag drives both the card background and every
 * InfoField, so the card and its fields update together.
 */
package np.com.geniussystems.stb.account.ui.screen.purchase_history.component

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import np.com.geniussystems.stb.account.model.PurchaseInfo
import np.com.geniussystems.stb.account.ui.component.InfoField
import theme.AppColors
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun PurchaseItem(purchaseInfo: PurchaseInfo, modifier: Modifier = Modifier) {
    // The source is remembered so the same instance survives recomposition; a fresh one on each
    // pass would drop the focus state collected below.
    val interactionSource = remember { MutableInteractionSource() }
    // Read through delegation, so a focus change recomposes this card and every call that reads
    // isFocused.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Focusable comes before background in the chain, so focus covers the whole card including the
    // caller's modifier; RoundedCornerShape(8) is a percentage of the shorter side, not a dp
    // radius.
    Box(
        modifier = modifier
            .focusable(interactionSource = interactionSource)
            .background(
                if (isFocused) AppColors.focusedCard() else AppColors.card(),
                RoundedCornerShape(8)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 24.swdp,
                    vertical = 24.shdp
                )
        ) {
            // Arrangement.spacedBy places the gap only between the three fields, not before the
            // first or after the last.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.swdp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                InfoField("STB", purchaseInfo.stb, isFocused = isFocused)
                InfoField("Package", purchaseInfo.packageName, isFocused = isFocused)
                InfoField("Amount (in NRs.)", purchaseInfo.amount, isFocused = isFocused)
            }
            Spacer(modifier = Modifier.height(16.shdp))
            // Uses the same spacing and alignment as the first row, so both rows are laid out the
            // same way.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.swdp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                InfoField("Transaction", purchaseInfo.transaction, isFocused = isFocused)
                InfoField("Expiry Date", purchaseInfo.expiryDate, isFocused = isFocused)
                InfoField("Status", purchaseInfo.status, isFocused = isFocused)
            }
        }
    }
}
