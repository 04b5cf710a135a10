package callback

/**
 * The common root of the presenters' result callbacks.
 */
interface BaseCallback
