/*
 * Turns a single item into a full bindItem call by pairing it with screen state captured when the
 * callback was built. invoke casts its argument to ItemDomain and passes the fifteen captured
 * values first, then the item. It ends with fixed trailing values: DaltaLinViewMoreTab.Episodes,
 * false, null and null. So every item is bound with those same trailing values. The MutableState,
 * MutableIntState and SnapshotStateList fields are references, so this callback and the code that
 * built it hold the same state objects.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import domain.ItemDomain;

import java.util.List;

import functions.ComposeFunction1;
import functions.ComposeFunction2;

import kotlin.Unit;

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel;

/**
 * Callback that forwards a bundle item together with the captured screen state.
 */
public final class DaltaLinSharedBundleAction implements ComposeFunction1 {
    /**
     * onItemClick and onItemFocused are both ComposeFunction1 with mastheadArgs between them.
     * Swapping the two compiles and wires click handling to focus.
     */
    public final ComposeFunction1 onItemClick;
    public final DaltaLinBundleMastheadArgs mastheadArgs;
    public final ComposeFunction1 onItemFocused;
    public final DaltaLinDetailsByBundleViewModel viewModel;
    public final String bundleId;
    public final boolean showMasthead;
    /**
     * items and relatedItems are both raw Lists, so the compiler accepts them in either order.
     */
    public final List items;
    public final List relatedItems;
    public final ComposeFunction2 onNavigate;
    public final MutableState selectedItemState;
    /**
     * rowIndexState, columnIndexState and scrollIndexState share one type, so their order can only
     * be checked against bindItem's parameters, not by the compiler.
     */
    public final MutableIntState rowIndexState;
    public final MutableIntState columnIndexState;
    public final MutableIntState scrollIndexState;
    public final SnapshotStateList itemList;
    public final MutableState loadingState;

    public DaltaLinSharedBundleAction(ComposeFunction1 onItemClick, DaltaLinBundleMastheadArgs mastheadArgs, ComposeFunction1 onItemFocused, DaltaLinDetailsByBundleViewModel viewModel, String bundleId, boolean showMasthead, List items, List relatedItems, ComposeFunction2 onNavigate, MutableState selectedItemState, MutableIntState rowIndexState, MutableIntState columnIndexState, MutableIntState scrollIndexState, SnapshotStateList itemList, MutableState loadingState) {
        this.onItemClick = onItemClick;
        this.mastheadArgs = mastheadArgs;
        this.onItemFocused = onItemFocused;
        this.viewModel = viewModel;
        this.bundleId = bundleId;
        this.showMasthead = showMasthead;
        this.items = items;
        this.relatedItems = relatedItems;
        this.onNavigate = onNavigate;
        this.selectedItemState = selectedItemState;
        this.rowIndexState = rowIndexState;
        this.columnIndexState = columnIndexState;
        this.scrollIndexState = scrollIndexState;
        this.itemList = itemList;
        this.loadingState = loadingState;
    }

    /**
     * A null argument passes the ItemDomain cast and reaches bindItem as null. A non-null value of
     * another type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object item) {
        DaltaLinSharedBundleScreenKt.bindItem(this.onItemClick, this.mastheadArgs, this.onItemFocused, this.viewModel, this.bundleId, this.showMasthead, this.items, this.relatedItems, this.onNavigate, this.selectedItemState, this.rowIndexState, this.columnIndexState, this.scrollIndexState, this.itemList, this.loadingState, (ItemDomain) item, DaltaLinViewMoreTab.Episodes.INSTANCE, false, null, null);
        return Unit.INSTANCE;
    }
}
