package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.ComposeFunction0;
import functions.ComposeFunction2;

import kotlin.Unit;

/**
 * Restart lambda that re-runs the screen effects composable with the captured arguments.
 */
public final class DaltaLinEffectsLambda implements ComposeFunction2 {
    /**
     * Every field is final and set once, so each re-run passes the values captured at
     * construction, not newer ones from the caller.
     */
    public final LazyListState listState;
    public final boolean hasFocus;
    public final boolean isLoading;
    public final int rowIndex;
    public final int columnIndex;
    public final int rowCount;
    public final int itemCount;
    public final String title;
    public final boolean autoScroll;
    public final ComposeFunction0 onScrolled;
    public final int changedFlags;
    public final int defaultFlags;

    public DaltaLinEffectsLambda(LazyListState listState, boolean hasFocus, boolean isLoading, int rowIndex, int columnIndex, int rowCount, int itemCount, String title, boolean autoScroll, ComposeFunction0 onScrolled, int changedFlags, int defaultFlags) {
        this.listState = listState;
        this.hasFocus = hasFocus;
        this.isLoading = isLoading;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.rowCount = rowCount;
        this.itemCount = itemCount;
        this.title = title;
        this.autoScroll = autoScroll;
        this.onScrolled = onScrolled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The four int arguments sit side by side, so swapping any of them still compiles but
        // hands a wrong index or count to HandlePaginationScrollEffect. A composer that is not a
        // Composer fails its cast with ClassCastException.
        DaltaLinScreenEffectsKt.HandlePaginationScrollEffect(this.listState, this.hasFocus, this.isLoading, this.rowIndex, this.columnIndex, this.rowCount, this.itemCount, this.title, this.autoScroll, this.onScrolled, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
