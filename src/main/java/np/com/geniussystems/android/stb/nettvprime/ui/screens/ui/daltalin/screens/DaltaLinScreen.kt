package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

/**
 * Sony LIV screen entry composable; fills in defaults and hands over to the route.
 */
@Composable
fun DaltaLinScreen(
    homeViewModel: HomeViewModel,
    columns : Int = 5,
    rows : Int = 1,
    selectedCategory: CategoryDomain? = null,
    onBackToDrawer: () -> Unit,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onStringPair: (String, String) -> Unit = { _, _ -> },
    onNavigationItem:  (DaltaLinBundleMastheadArgs) -> Unit = {},
    onNavigationAction: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onFourStrings: (String, String, String, String?) -> Unit = { _, _, _, _ -> },
    onFiveStrings: (String, String, String, String, String?) -> Unit = { _, _, _, _, _ -> },
    onItemSelected: (ItemDomain) -> Unit = {},
    onThirdAction: () -> Unit = {},
    categoriesViewModel: DaltaLinCategoriesViewModel = hiltViewModel()
) {

    // Every argument is passed by position, so this order must match DaltaLinScreenRoute's
    // parameter order. The same-typed callbacks (the three () -> Unit actions, the two
    // DaltaLinBundleMastheadArgs handlers) would still compile if swapped, but they would fire the
    // wrong action.
    DaltaLinScreenRoute(homeViewModel,columns,rows, selectedCategory,onBackToDrawer,onFirstAction,onSecondAction,onStringPair,onNavigationItem,onNavigationAction,onFourStrings,onFiveStrings,onItemSelected,onThirdAction,categoriesViewModel)

}

/**
 * Reading value inside composition subscribes the caller to later changes.
 */
private fun getGroups(t: State<List<BannerItemDomain>>): List<BannerItemDomain> {
    return t.value
}

private fun isVisible(t: State<Boolean>): Boolean {
    return t.value
}

private fun getFocusedItem(t: State<FocusableItem>): FocusableItem {
    return t.value
}

/**
 * intValue reads the primitive Int without boxing.
 */
private fun getSelectedIndex(t: MutableIntState): Int {
    return t.intValue
}

/**
 * Writing intValue notifies every snapshot reader of this state, which triggers recomposition
 * wherever the index was read.
 */
private fun setSelectedIndex(t: MutableIntState, it: Int) {
    t.intValue = it
}

private fun getScrollOffset(t: MutableIntState): Int {
    return t.intValue
}
