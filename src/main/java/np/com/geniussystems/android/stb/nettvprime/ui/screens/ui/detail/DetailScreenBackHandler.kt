package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import kotlinx.coroutines.delay

/**
 * Small helper suspend function for delayed back press used inside coroutine.
 */
internal suspend fun delayedBackPress(onBackPressed: () -> Unit) {
    // Cancelling the coroutine during this one-second wait skips onBackPressed entirely.
    delay(1000)
    android.util.Log.d("BackHandler", "calling inside coroutine scope")
    onBackPressed()
}
