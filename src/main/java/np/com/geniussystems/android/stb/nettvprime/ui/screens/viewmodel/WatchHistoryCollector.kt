/*
 * Collects watch-history lists and hands each emitted list, empty ones included, straight to the
 * view model's setWatchHistory.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

private class WatchHistoryCollector(
    private val model: CinePlusViewModel,
) : FlowCollector<List<WatchHistoryModel>> {
    override suspend fun emit(value: List<WatchHistoryModel>) {
        model.setWatchHistory(value)
    }
}
