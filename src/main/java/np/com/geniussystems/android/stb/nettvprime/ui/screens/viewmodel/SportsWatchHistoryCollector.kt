package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel

internal class SportsWatchHistoryCollector(
    private val model: CinePlusViewModel,
) : FlowCollector<List<SportsWatchHistoryModel>> {
    override suspend fun emit(
        watchHistory: List<SportsWatchHistoryModel>,
    ) {
        // Every emitted sports history list, empty ones included, is passed straight to
        // setSportsHistory.
        model.setSportsHistory(watchHistory)
    }
}
