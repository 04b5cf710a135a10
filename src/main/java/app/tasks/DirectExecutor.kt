package app.tasks

import java.util.concurrent.Executor

/** A [java.util.concurrent.Executor] which runs immediately on the calling thread. */
internal object DirectExecutor : Executor {

  /**
   * Runs inline on the calling thread, so any exception reaches the caller of execute.
   */
  override fun execute(runnable: Runnable) {
    runnable.run()
  }
}
