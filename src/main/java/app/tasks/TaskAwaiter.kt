/*
 * Suspends a coroutine until a Play services Task finishes, then returns the task's result or
 * throws its failure. A task that has already completed is handled at once without suspending.
 * Otherwise a completion listener, run on the completing thread through DirectExecutor, resumes
 * the suspended continuation.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T> Task<T>.awaitInternal(cancellationToken: CancellationTokenSource?): T {
  // Fast path for already-completed tasks
  if (isComplete) {
    val e = exception
    if (e != null) throw e
    // Checked after the exception so that a failed task reports its own error rather than a
    // cancellation.
    if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
    return result
  }

  return suspendCancellableCoroutine { cont ->
    addOnCompleteListener(DirectExecutor) {
      val e = it.exception
      if (e == null) {
        when {
          it.isCanceled -> cont.cancel()
          else -> @Suppress("UNCHECKED_CAST") cont.resume(it.result as T)
        }
      } else {
        cont.resumeWithException(e)
      }
    }
    cancellationToken?.let { token ->
      cont.invokeOnCancellation {
        token.cancel()
      }
    }
  }
}
