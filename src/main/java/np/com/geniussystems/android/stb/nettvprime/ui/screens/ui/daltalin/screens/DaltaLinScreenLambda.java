/*
 * Wraps the DaltaLin screen's captured arguments so that the screen can be run again on a supplied
 * composer. The constructor stores each value once in a final field. invoke then passes the
 * fifteen screen arguments in constructor order and the composer cast from its first parameter. It
 * adds changedFlags with bit 0 set and changedFlagsHigh, both through updateChangedFlags, and
 * defaultFlags unchanged. The second invoke parameter is never used.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import domain.DaltaLinCategoryDomain;

import functions.ComposeFunction0;
import functions.ComposeFunction1;
import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel;

/**
 * Restart lambda that re-renders the DaltaLin screen with the captured arguments.
 */
public final class DaltaLinScreenLambda implements ComposeFunction2 {
    public final HomeViewModel homeViewModel;
    /**
     * selectedRow and selectedColumn are both ints and are passed in that order. Swapping them at
     * construction compiles but hands DaltaLinScreen the column as the row.
     */
    public final int selectedRow;
    public final int selectedColumn;
    /**
     * category is passed straight through. Nothing here checks it for null, so a null category
     * reaches DaltaLinScreen as null.
     */
    public final DaltaLinCategoryDomain category;
    public final ComposeFunction0 onBackPressed;
    public final ComposeFunction0 onSearchClick;
    public final ComposeFunction0 onRetry;
    /**
     * onItemClick is a ComposeFunction2, onViewMore a Function4 and onPlay a Function5. Each of
     * these three has a type of its own, so placing any of them in another handler's slot fails to
     * compile.
     */
    public final ComposeFunction2 onItemClick;
    public final ComposeFunction1 onCategorySelected;
    public final ComposeFunction1 onItemFocused;
    public final Function4 onViewMore;
    public final Function5 onPlay;
    public final ComposeFunction1 onTabSelected;
    public final ComposeFunction0 onExit;
    public final DaltaLinCategoriesViewModel categoriesViewModel;
    /**
     * Flag example: with changedFlags 8, DaltaLinScreen receives updateChangedFlags(9). A
     * changedFlagsHigh of 8 goes through as updateChangedFlags(8), with no bit added.
     */
    public final int changedFlags;
    public final int changedFlagsHigh;
    public final int defaultFlags;

    public DaltaLinScreenLambda(HomeViewModel homeViewModel, int selectedRow, int selectedColumn, DaltaLinCategoryDomain category, ComposeFunction0 onBackPressed, ComposeFunction0 onSearchClick, ComposeFunction0 onRetry, ComposeFunction2 onItemClick, ComposeFunction1 onCategorySelected, ComposeFunction1 onItemFocused, Function4 onViewMore, Function5 onPlay, ComposeFunction1 onTabSelected, ComposeFunction0 onExit, DaltaLinCategoriesViewModel categoriesViewModel, int changedFlags, int changedFlagsHigh, int defaultFlags) {
        this.homeViewModel = homeViewModel;
        this.selectedRow = selectedRow;
        this.selectedColumn = selectedColumn;
        this.category = category;
        this.onBackPressed = onBackPressed;
        this.onSearchClick = onSearchClick;
        this.onRetry = onRetry;
        this.onItemClick = onItemClick;
        this.onCategorySelected = onCategorySelected;
        this.onItemFocused = onItemFocused;
        this.onViewMore = onViewMore;
        this.onPlay = onPlay;
        this.onTabSelected = onTabSelected;
        this.onExit = onExit;
        this.categoriesViewModel = categoriesViewModel;
        this.changedFlags = changedFlags;
        this.changedFlagsHigh = changedFlagsHigh;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // This calls DaltaLinScreen, as DaltaLinScreenContent does with the same fields. onBackPressed, onSearchClick, onRetry and onExit share a type, as do
        // onCategorySelected, onItemFocused and onTabSelected, so the compiler cannot catch a swap
        // among them. The composer cast throws ClassCastException on other types.
        DaltaLinScreenKt.DaltaLinScreen(this.homeViewModel, this.selectedRow, this.selectedColumn, this.category, this.onBackPressed, this.onSearchClick, this.onRetry, this.onItemClick, this.onCategorySelected, this.onItemFocused, this.onViewMore, this.onPlay, this.onTabSelected, this.onExit, this.categoriesViewModel, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsHigh), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
