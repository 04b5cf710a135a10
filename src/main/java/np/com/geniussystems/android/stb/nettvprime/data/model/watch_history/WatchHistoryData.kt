package np.com.geniussystems.android.stb.nettvprime.data.model.watch_history

/** The rows of the continue-watching list. */
data class WatchHistoryData(
    val watchHistoryModels: List<WatchHistoryModel>
)
