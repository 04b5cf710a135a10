/*
 * Wraps a Unit continuation as a no-argument function, so calling it resumes the suspended
 * coroutine with success.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import kotlin.Result
import kotlin.coroutines.Continuation

private class ContinuationResumer(
    private val continuation: Continuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        resume()
    }

    fun resume() {
        continuation.resumeWith(Result.success(Unit))
    }
}
