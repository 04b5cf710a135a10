/*
 * Captures what the my-list grid needs so that buildMyListGrid can fill a lazy grid once the
 * grid's scope is supplied. invoke receives that scope, passes it last after the seven stored
 * values, and returns Unit.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel;

public final class MyListGridContent implements Function1 {
    /**
     * gridColumns is forwarded unchecked, so a zero or negative count reaches buildMyListGrid as
     * is.
     */
    public final int gridColumns;
    /**
     * gridState is held as a State object rather than as its value, so the grid builder can read
     * whatever it holds at invoke time.
     */
    public final State gridState;
    public final java.util.List items;
    public final CinePlusViewModel cinePlusViewModel;
    public final DetailScreenViewModel detailScreenViewModel;
    public final HomeViewModel homeViewModel;
    public final Function1 onItemClick;

    public MyListGridContent(int gridColumns, State gridState, java.util.List items, CinePlusViewModel cinePlusViewModel, DetailScreenViewModel detailScreenViewModel, HomeViewModel homeViewModel, Function1 onItemClick) {
        this.gridColumns = gridColumns;
        this.gridState = gridState;
        this.items = items;
        this.cinePlusViewModel = cinePlusViewModel;
        this.detailScreenViewModel = detailScreenViewModel;
        this.homeViewModel = homeViewModel;
        this.onItemClick = onItemClick;
    }

    /**
     * Each invoke repeats the same call with the same captured values; only the scope argument
     * changes.
     */
    @Override
    public final Object invoke(Object obj) {
        // The argument must be a LazyGridScope or null; any other type throws ClassCastException before
        // buildMyListGrid runs.
        MyListScreenKt.buildMyListGrid(this.gridColumns, this.gridState, this.items, this.cinePlusViewModel, this.detailScreenViewModel, this.homeViewModel, this.onItemClick, (LazyGridScope) obj);
        return Unit.INSTANCE;
    }
}
