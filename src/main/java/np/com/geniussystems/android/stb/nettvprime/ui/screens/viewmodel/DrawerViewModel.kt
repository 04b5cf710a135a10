/*
 * Holds navigation-drawer state: the drawer entries, loaded once from DrawerItemsProvider when the
 * view model is built, plus the selected and pending entries, the selected index, drawer
 * visibility and a menu-open flag. Entries are exposed as LiveData, selection and visibility as
 * StateFlow, and the menu flag as a Compose MutableState that callers can also write directly.
 * Private mutable holders sit behind read-only getters, and changes go through the setters,
 * selectItem and toggleMenu.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItemEnum
import np.com.geniussystems.android.stb.nettvprime.data.repository.DrawerItemsProvider

@HiltViewModel
class DrawerViewModel @Inject constructor(
    private val drawerRepository: DrawerItemsProvider
) : ViewModel() {
    private val drawerItemsMutable = MutableLiveData<List<DrawerItemEnum>>()
    private val drawerItems: LiveData<List<DrawerItemEnum>> = drawerItemsMutable

    init {
        // Runs during construction, so getDrawerItems already holds the provider's list when the
        // first observer subscribes.
        loadDrawerItems()
    }

    private fun loadDrawerItems() {
        val items = drawerRepository.getDrawerItems()
        // Uses setValue, which LiveData accepts only on the main thread.
        drawerItemsMutable.value = items
    }

    private val drawerVisibleFlow = MutableStateFlow(true)
    private val selectedItemFlow = MutableStateFlow(DrawerItemEnum.HOME)
    private val selectedItem: StateFlow<DrawerItemEnum> = selectedItemFlow
    private val pendingItemFlow = MutableStateFlow(DrawerItemEnum.HOME)
    private val pendingItem: StateFlow<DrawerItemEnum> = pendingItemFlow
    /**
     * Starts at 1, separate from selectedItemFlow; selectItem updates both together, while
     * setSelectedIndex changes the index alone.
     */
    private val selectedIndexFlow = MutableStateFlow(1)
    private val selectedIndex: StateFlow<Int> = selectedIndexFlow
    private val menuOpenState = mutableStateOf(false)
    private val menuOpen: MutableState<Boolean> = menuOpenState
    /**
     * Read through getDrawerVisibleFlow; it starts false, so the drawer counts as hidden until
     * setDrawerVisible(true).
     */
    private val drawerVisibleStateFlow = MutableStateFlow(false)

    fun setDrawerVisible(visible: Boolean) {
        drawerVisibleStateFlow.value = visible
        // Sets the menu flag to true for either value of visible.
        menuOpenState.value = true
    }

    fun getDrawerVisibleFlow(): StateFlow<Boolean> = drawerVisibleStateFlow

    fun getDrawerItems(): LiveData<List<DrawerItemEnum>> = drawerItems

    fun getPendingItemFlow(): StateFlow<DrawerItemEnum> = pendingItem

    fun getSelectedIndexFlow(): StateFlow<Int> = selectedIndex

    fun getSelectedItemFlow(): StateFlow<DrawerItemEnum> = selectedItem

    /**
     * Returns the state object itself, so a caller's write changes the same flag toggleMenu flips.
     */
    fun getMenuOpenState(): MutableState<Boolean> = menuOpen

    fun setSelectedIndex(index: Int) {
        selectedIndexFlow.value = index
    }

    /**
     * Stored apart from the selection; nothing here copies the pending item into selectedItemFlow.
     */
    fun setPendingItem(item: DrawerItemEnum) {
        pendingItemFlow.value = item
    }

    fun selectItem(item: DrawerItemEnum, index: Int) {
        selectedItemFlow.value = item
        selectedIndexFlow.value = index
    }

    fun toggleMenu() {
        // Inverts the current value, so two calls restore the starting state.
        menuOpenState.value = !menuOpenState.value
    }
}
