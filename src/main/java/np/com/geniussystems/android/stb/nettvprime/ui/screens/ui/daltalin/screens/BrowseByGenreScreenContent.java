/*
 * Holds the browse by genre screen's arguments and change flags so that
 * DaltaLinBrowseByGenreScreen can be called again with exactly those values. invoke casts its
 * first argument to Composer. It then passes the fourteen captured screen arguments in constructor
 * order, followed by the composer. Next come the two change-flag words, each run through
 * updateChangedFlags, and last defaultFlags, passed as it is. Every field is final and set only in
 * the constructor, so each invoke on one instance sends the same values.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.ComposeFunction0;
import functions.ComposeFunction1;
import functions.ComposeFunction2;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel;

/**
 * Restart lambda that re-runs the browse by genre screen with the captured arguments.
 */
public final class BrowseByGenreScreenContent implements ComposeFunction2 {
    /**
     * genreId and genreTitle are both Strings. Swapping them at construction compiles and hands
     * the screen the title in place of the id.
     */
    public final String genreId;
    public final String genreTitle;
    public final DaltaLinBrowseByGenreViewModel browseViewModel;
    public final HomeViewModel homeViewModel;
    /**
     * onBackPressed, onSearchClick, onRetry and onExit are all ComposeFunction0. onItemClick,
     * onItemFocused and onGenreSelected are all ComposeFunction1. Only their positions in the
     * constructor and in the call keep each handler in its slot.
     */
    public final ComposeFunction0 onBackPressed;
    public final ComposeFunction0 onSearchClick;
    public final ComposeFunction1 onItemClick;
    public final ComposeFunction1 onItemFocused;
    public final ComposeFunction2 onNavigate;
    public final Function4 onViewMore;
    public final Function5 onPlay;
    public final ComposeFunction1 onGenreSelected;
    public final ComposeFunction0 onRetry;
    public final ComposeFunction0 onExit;
    /**
     * Of the three flag words, only changedFlags has bit 0 ORed in before updateChangedFlags. For
     * example, 4 reaches it as 5, while changedFlagsHigh 4 stays 4. defaultFlags never goes
     * through updateChangedFlags.
     */
    public final int changedFlags;
    public final int changedFlagsHigh;
    public final int defaultFlags;

    public BrowseByGenreScreenContent(String genreId, String genreTitle, DaltaLinBrowseByGenreViewModel browseViewModel, HomeViewModel homeViewModel, ComposeFunction0 onBackPressed, ComposeFunction0 onSearchClick, ComposeFunction1 onItemClick, ComposeFunction1 onItemFocused, ComposeFunction2 onNavigate, Function4 onViewMore, Function5 onPlay, ComposeFunction1 onGenreSelected, ComposeFunction0 onRetry, ComposeFunction0 onExit, int changedFlags, int changedFlagsHigh, int defaultFlags) {
        this.genreId = genreId;
        this.genreTitle = genreTitle;
        this.browseViewModel = browseViewModel;
        this.homeViewModel = homeViewModel;
        this.onBackPressed = onBackPressed;
        this.onSearchClick = onSearchClick;
        this.onItemClick = onItemClick;
        this.onItemFocused = onItemFocused;
        this.onNavigate = onNavigate;
        this.onViewMore = onViewMore;
        this.onPlay = onPlay;
        this.onGenreSelected = onGenreSelected;
        this.onRetry = onRetry;
        this.onExit = onExit;
        this.changedFlags = changedFlags;
        this.changedFlagsHigh = changedFlagsHigh;
        this.defaultFlags = defaultFlags;
    }

    /**
     * The second argument, changed, is never read. The flags sent on come only from the captured
     * fields.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not a Composer throws ClassCastException. The other arguments reach
        // DaltaLinBrowseByGenreScreen exactly as captured.
        DaltaLinBrowseByGenreScreenKt.DaltaLinBrowseByGenreScreen(this.genreId, this.genreTitle, this.browseViewModel, this.homeViewModel, this.onBackPressed, this.onSearchClick, this.onItemClick, this.onItemFocused, this.onNavigate, this.onViewMore, this.onPlay, this.onGenreSelected, this.onRetry, this.onExit, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsHigh), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
