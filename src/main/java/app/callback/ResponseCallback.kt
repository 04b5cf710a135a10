package app.callback

import np.com.geniussystems.batabaran.response.Batabaran

/**
 * Callback interface for handling response
 */
interface ResponseCallback {
    /**
     * Implementers handle both outcomes: a Batabaran on success, a Throwable on failure.
     */
    fun onSuccess(batabaran: Batabaran)
    fun onError(throwable: Throwable)
}
