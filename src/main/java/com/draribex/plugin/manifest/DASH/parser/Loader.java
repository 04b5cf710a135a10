package com.draribex.plugin.manifest.DASH.parser;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import common.Assertions;
import common.ExceptionUtils;

/**
 * Runs one Loadable at a time on a single-thread executor and reports completion through a
 * callback.
 */
public class Loader {

    /**
     * Interface for loadable objects.
     */
    public interface Loadable {

        /**
         * Called to ask the object to load its data.
         */
        void load() throws IOException;
    }

    /**
     * Callback for Loader events.
     */
    public interface LoadCallback<T extends Loadable> {

        /**
         * Called when data from the {@link Loadable} has been fully loaded.
         *
         */
        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

    }

    /**
     * Type codes as created here: 0 means retry, 1 retry with the error count reset, 2 do not
     * retry, 3 do not retry and fatal.
     */
    public static final class LoadErrorAction {

        /** The action type. */
        private final int type;
        /** The retry delay in milliseconds. */
        private final long retryDelayMs;

        private LoadErrorAction(int type, long retryDelayMs) {
            this.type = type;
            this.retryDelayMs = retryDelayMs;
        }


    }

    /** Wraps a runtime exception thrown by a load callback. */
    public static final class UnexpectedLoaderException extends IOException {

        public UnexpectedLoaderException(Throwable cause) {
            super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
        }
    }

    // -9223372036854775807L marks an unset retry delay.
    public static final LoadErrorAction RETRY = createRetryAction(false, -9223372036854775807L);
    public static final LoadErrorAction RETRY_RESET_ERROR_COUNT = createRetryAction(true, -9223372036854775807L);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, -9223372036854775807L);
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, -9223372036854775807L);

    private LoadTask<? extends Loadable> loadTask;
    private IOException fatalError;

    private final ExecutorService downloadExecutorService;

    /**
     * @param threadNameSuffix A name suffix for the loader's thread.
     */
    public Loader(String threadNameSuffix) {
        downloadExecutorService =
                ExceptionUtils.createSingleThreadExecutor("ExoPlayer:Loader:" + threadNameSuffix);
    }

    /**
     * Creates an action to retry the load.
     *
     * @param resetErrorCount Whether the error count is reset.
     * @param retryDelayMs The retry delay in milliseconds.
     */
    public static LoadErrorAction createRetryAction(boolean resetErrorCount, long retryDelayMs) {
        return new LoadErrorAction(resetErrorCount ? 1 : 0, retryDelayMs);
    }

    /**
     * Starts loading the {@link Loadable}.
     *
     * @param loadable The loadable to load.
     * @param callback A callback to invoke when the load ends.
     * @param defaultMinRetryCount Stored as the priority of the load task.
     * @return SystemClock.elapsedRealtime() when the load started.
     */
    public <T extends Loadable> long startLoading(
            T loadable, LoadCallback<T> callback, int defaultMinRetryCount) {
        // Clears any error recorded by the previous load or its callback.
        fatalError = null;
        long startTimeMs = SystemClock.elapsedRealtime();
        // start asserts that no task is registered, so a second startLoading before the first task
        // unregisters fails the state check.
        new LoadTask<>(loadable, callback, defaultMinRetryCount, startTimeMs).start(0);
        return startTimeMs;
    }

    public final class LoadTask<T extends Loadable> implements Runnable {

        private final T loadable;


        /** The callback to be notified of events. */
        private LoadCallback<T> callback;

        /** The priority of the load task. */
        public final int priority;

        private final long startTimeMs;

        private IOException currentError;

        private Thread executionThread;
        private boolean cancelled;
        private volatile boolean released;

        public LoadTask(T loadable, LoadCallback<T> callback, int priority, long startTimeMs) {
            this.loadable = loadable;
            this.callback = callback;
            this.priority = priority;
            this.startTimeMs = startTimeMs;
        }


        private void execute() {
            currentError = null;
            // loadTask is the task that start() has just registered.
            downloadExecutorService.execute(Assertions.checkNotNull(loadTask));
        }

        private void release() {
            loadTask = null;
        }

        public void start(long delayMillis) {
            Assertions.checkState(loadTask == null);
            loadTask = this;
            // Only a delay of 0 or less submits the task. A positive delay registers it without
            // running it.
            if (delayMillis <= 0) {
                execute();
            }
        }

        @Override
        public void run() {
            try {
                boolean cancelled;
                // Reads cancelled and publishes the running thread under the task's lock, so other
                // code synchronized on this task sees both fields together.
                synchronized (this) {
                    cancelled = this.cancelled;
                    executionThread = Thread.currentThread();
                }
                if (!cancelled) {
                    loadable.load();
                }
                synchronized (this) {
                    executionThread = null;
                    // Clear the interrupted status left by the blocking operation.
                    Thread.interrupted();
                }

                // The task unregisters before the callback runs, so the callback can start another
                // load without failing start's state check.
                if (!released) {
                    release();

                    long nowMs = SystemClock.elapsedRealtime();
                    // Measured on the elapsedRealtime clock: started at 1000 and finished at 1450
                    // gives 450 ms.
                    long durationMs = nowMs - startTimeMs;
                    LoadCallback<T> callback = Assertions.checkNotNull(this.callback);
                    try {
                        callback.onLoadCompleted(loadable, nowMs, durationMs);
                    } catch (RuntimeException e) {
                        // Record the callback failure as a fatal error.
                        fatalError = new UnexpectedLoaderException(e);
                    }
                }
            } catch (Exception e) {
                // Load failures are recorded as a fatal error and the task unregisters.
                if (loadTask == this) {
                    release();
                }
                fatalError = e instanceof IOException ? (IOException) e : new UnexpectedLoaderException(e);
            } catch (OutOfMemoryError e) {
                // Out-of-memory errors are dropped as well.
            } catch (Error e) {
                // Errors other than OutOfMemoryError propagate to the executor thread.
                throw e;
            }


        }
    }

}
