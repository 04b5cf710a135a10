package handler;

/**
 * The handler that a loader reaches once its deferred provider is available.
 */
public interface CallbackHandler {
}
