/*
 * Keeps the set-top boxes the My STB screen lists, plus one focus requester per box, and
 * updateDeviceList replaces both together.
 */
package np.com.geniussystems.stb.account.ui.screen.my_stb.view_model

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.stb.account.model.DeviceInfo

/** The subscriber's set-top boxes as the My STB screen lists them, one focus requester each. */
@HiltViewModel
class MySTBScreenViewModel @Inject constructor() : ViewModel() {

    private val mutableDeviceList = MutableStateFlow<List<DeviceInfo>>(emptyList())
    val deviceList: StateFlow<List<DeviceInfo>> = mutableDeviceList

    private val mutableFocusRequesters = MutableStateFlow<List<FocusRequester>>(emptyList())
    val focusRequesters: StateFlow<List<FocusRequester>> = mutableFocusRequesters

    fun updateDeviceList(list: List<DeviceInfo>) {
        // Requesters are set before the list, so a screen that sees the new list already has one
        // fresh requester per entry at the same index.
        mutableFocusRequesters.value = list.map { FocusRequester() }
        mutableDeviceList.value = list
    }
}
