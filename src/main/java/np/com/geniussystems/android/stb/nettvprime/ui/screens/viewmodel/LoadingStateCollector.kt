package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted flag overwrites the recommended-loading flag, so only the latest emission is kept.
 */
private class LoadingStateCollector(
    private val model: CinePlusViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.setRecommendedLoading(value)
    }
}
