/*
 * Suspends 600 ms, logs, then runs the back callback; cancelling the coroutine during the wait
 * skips both.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import kotlinx.coroutines.delay

import android.util.Log

/** Waits 600 ms, logs, then calls [onBackPressed]. */
internal suspend fun backPressAfterDelay(onBackPressed: () -> Unit) {
    delay(600)
    Log.d("BackHandler", "calling inside coroutine scope")
    onBackPressed.invoke()
}
