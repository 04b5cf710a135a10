/*
 * Shows the subscriber's personal details as a scrolling list on a TV screen. A screen-level
 * InfoViewModel supplies personalInfo, while an activity-scoped AppViewModel supplies
 * subscriberDetail. Each new subscriber detail is handed to InfoViewModel.loadSubscriber, and the
 * list redraws whenever the personalInfo flow emits. The list shows a name and username header
 * first, then one block for each row that getInfoRows returns.
 */
package np.com.geniussystems.stb.account.ui.screen.personal_information

import androidx.activity.ComponentActivity
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import theme.appTypography
import app.ui.onTvKeyDown
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.component.InfoField
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun PersonalInformationScreen(
    modifier: Modifier,
) {
    // Obtained from the current ViewModelStoreOwner, so this instance belongs to this screen
    // rather than being shared across the app.
    val model: InfoViewModel = hiltViewModel()
    val activity = LocalContext.current as ComponentActivity
    // Passing the activity as the owner gives every screen under that activity the same
    // AppViewModel, so subscriberDetail is shared state. The cast throws if the composition's
    // context is not a ComponentActivity.
    val appViewModel: AppViewModel = hiltViewModel(activity)
    val personalInfo by model.personalInfo.collectAsState()
    val subscriberDetail by appViewModel.subscriberDetail.collectAsState()

    // Because this sits in the composable body, refresh is called on every composition of the
    // screen, not only the first.
    model.refresh()

    val hasFocus = remember { false }

    val interactionSource = remember { MutableInteractionSource() }
    interactionSource.collectIsFocusedAsState()

    // Reload the personal info whenever the subscriber details change
    LaunchedEffect(subscriberDetail) {
        // A null detail loads nothing; the effect restarts each time subscriberDetail changes.
        subscriberDetail?.let { model.loadSubscriber(it) }
    }
    // Making the list focusable lets it receive key events. A key-down triggers
    // appViewModel.retry, while the key-up and back handlers do nothing.
    val localModifier = modifier
        .fillMaxSize()
        .focusable(
            interactionSource = interactionSource
        )
        .onTvKeyDown(
            onKeyDown = {
                appViewModel.retry()
            },
            onKeyUp = {
            },
            onBack = {
            }
        )
    LazyColumn(
        modifier = localModifier,
        contentPadding = PaddingValues(top = 96.shdp),
        verticalArrangement = Arrangement.spacedBy(4.shdp),
    ) {
        item {
            Text(
                text = personalInfo?.fullName ?: "",
                style = appTypography.titleLarge.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(bottom = 4.shdp)
            )
        }
        item {
            Text(
                text = if (personalInfo?.username != null) "@${personalInfo?.username}" else "",
                style = appTypography.bodyLarge.copy(fontWeight = FontWeight.Normal),
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 16.shdp)
            )
        }
        // Until personalInfo loads, only the two header items appear, both with empty text.
        if (personalInfo != null) {
            val content = personalInfo!!.getInfoRows()
            items(content) { row ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.shdp),
                    verticalArrangement = Arrangement.spacedBy(16.swdp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each entry is destructured into a label and a value. A row with exactly one
                    // entry is drawn full width; a row with two entries gives two fields that are
                    // not full width.
                    row.forEach { (label, value) ->
                        InfoField(label = label, value = value, isFullWidth = row.size == 1)
                    }
                }
            }
        }
    }
}
