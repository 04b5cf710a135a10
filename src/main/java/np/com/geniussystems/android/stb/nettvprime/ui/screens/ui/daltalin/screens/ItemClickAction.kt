/*
 * Wraps the click on one grid cell as a reusable function object. It stores that cell's index and
 * item, the screen's callbacks, the section id, the view model and the shared focused-index state.
 * When invoked, it hands all of them to handleItemClick.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import domain.ItemDomain

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel

/**
 * Implementing () -> Unit lets an instance stand in for a click lambda. Each instance is bound to
 * exactly one index and item.
 */
internal class ItemClickAction(
    private val index: Int,
    private val item: ItemDomain,
    private val onItemClick: (ItemDomain) -> Unit,
    private val title: String,
    private val onMastheadSelect: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onMastheadFocus: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onSectionClick: (String, String) -> Unit,
    private val sectionId: String,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    private val composer: MutableIntState,
) : () -> Unit {
    /**
     * All routing goes through handleItemClick. The composer is passed as its focused index
     * argument.
     */
    override fun invoke() {
        handleItemClick(
            onItemClick,
            title,
            onMastheadSelect,
            onMastheadFocus,
            onSectionClick,
            sectionId,
            viewModel,
            composer,
            index,
            item,
        )
    }
}
