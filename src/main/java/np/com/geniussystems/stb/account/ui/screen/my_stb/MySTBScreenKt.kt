/*
 * Shows the subscriber's set-top boxes as a spaced vertical list on a D-pad driven screen. The
 * activity-scoped AppViewModel supplies subscriber details. Whenever those change, each user STB
 * is mapped to a DeviceInfo and handed to the screen's own view model, whose device list and focus
 * requesters drive the LazyColumn. Back presses and D-pad left both go back through AppViewModel,
 * and the first row takes focus when the drawer is closed.
 */
package np.com.geniussystems.stb.account.ui.screen.my_stb

import android.view.KeyEvent

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

import components.DeviceItem
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.stb.account.model.DeviceInfo
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.navigation.DrawerMode
import np.com.geniussystems.stb.account.ui.screen.my_stb.view_model.MySTBScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs

@Composable
internal fun MySTBScreen(
    modifier: Modifier,
) {

    // The view model is resolved against the hosting activity rather than the current composable,
    // so subscriberDetail and drawerMode come from the activity-wide instance. The cast fails if
    // the context is not a ComponentActivity.
    val appViewModel = hiltViewModel<AppViewModel>(LocalContext.current as ComponentActivity)
    val viewModel = viewModel<MySTBScreenViewModel>()
    val subscriberDetail = appViewModel.subscriberDetail.collectAsState()
    val deviceList = viewModel.deviceList.collectAsState()

    val subscriberDetailModel: SubscriberDetailModel? = subscriberDetail.value

    // Keyed on the model, so the mapping reruns only when a different subscriber detail arrives. A
    // null model or null userStbs leaves the current device list as it is, and a missing serial,
    // label or status becomes an empty string.
    LaunchedEffect(key1 = subscriberDetailModel) {
        subscriberDetail.value?.let { subscriberDetail ->
            subscriberDetail.userStbs?.let { userStbs ->
                // map to a new list of DeviceInfo
                val newDeviceList = userStbs.map { userStb ->
                    DeviceInfo(userStb.stb?.serial ?: "", userStb.stbLabel ?: "", userStb.stb?.status ?: "")
                }
                viewModel.updateDeviceList(newDeviceList)
            }
        }
    }

    BackHandler(true) {
        appViewModel.navigateBack()
    }

    // Rows look up their requester by the same index they have in deviceList.
    val focusRequesters = viewModel.focusRequesters.collectAsState().value

    LazyColumn(
        modifier = modifier
            .fillMaxHeight()
            .onKeyEvent {
                // Only key-down counts. Left on the D-pad goes back and consumes the event. Every
                // other key, and every key-up, returns false so the default focus movement still
                // handles up and down.
                if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                    when (it.nativeKeyEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                            appViewModel.navigateBack()
                            return@onKeyEvent true
                        }
                        else -> {
                            return@onKeyEvent false
                        }
                    }
                }
                return@onKeyEvent false
            },
        contentPadding = PaddingValues(
            top = shs(96),
            bottom = shs(16)
        ),
        verticalArrangement = Arrangement.spacedBy(shs(16))
    ) {
        itemsIndexed(deviceList.value) { index, deviceInfo ->
            // Opened straight (the drawer closed), the first box takes the focus once laid out.
            if (index == 0) LaunchedEffect(Unit) { if (appViewModel.drawerMode.value == DrawerMode.CLOSED) focusRequesters.getOrNull(0)?.requestFocus() }
            // only items with a matching focus requester get one attached
            DeviceItem(
                modifier = Modifier.then(
                    focusRequesters.getOrNull(index)?.let { Modifier.focusRequester(it) } ?: Modifier
                ),
                deviceInfo
            )
        }
    }
}
