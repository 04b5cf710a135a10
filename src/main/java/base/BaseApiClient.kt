package base

/**
 * The common root of the client's API classes.
 */
open class BaseApiClient
