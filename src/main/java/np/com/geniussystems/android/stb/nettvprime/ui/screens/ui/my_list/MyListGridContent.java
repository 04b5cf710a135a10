package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list;

import androidx.compose.foundation.lazy.grid.w_2;
import androidx.compose.runtime.State;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel;

/**
 * Every field is final and set only by the constructor, so the grid is always built from the
 * values captured here; new inputs need a new instance.
 */
public final class MyListGridContent implements nb.l_2 {
    public final int gridColumns;
    public final State gridState;
    /**
     * The constructor stores this reference, not a copy, so edits to the list before invoke runs
     * are seen by the grid.
     */
    public final java.util.List items;
    public final CinePlusViewModel cinePlusViewModel;
    public final DetailScreenViewModel detailScreenViewModel;
    public final HomeViewModel homeViewModel;
    public final nb.l_2 onItemClick;

    public MyListGridContent(int gridColumns, State gridState, java.util.List items, CinePlusViewModel cinePlusViewModel, DetailScreenViewModel detailScreenViewModel, HomeViewModel homeViewModel, nb.l_2 onItemClick) {
        this.gridColumns = gridColumns;
        this.gridState = gridState;
        this.items = items;
        this.cinePlusViewModel = cinePlusViewModel;
        this.detailScreenViewModel = detailScreenViewModel;
        this.homeViewModel = homeViewModel;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a w_2 or null; any other type throws ClassCastException before
        // buildMyListGrid runs.
        return MyListScreenKt.buildMyListGrid(this.gridColumns, this.gridState, this.items, this.cinePlusViewModel, this.detailScreenViewModel, this.homeViewModel, this.onItemClick, (w_2) obj);
    }
}
