package base

/**
 * What every screen that a presenter reports to can do: stop its loading state, show an API error
 * or a message, and say that there is no connection.
 */
interface BaseView {
    fun hideLoading()
    fun handleApiError(errorCode: Int, errorMessage: String?)
    fun noInternetConnection()
    fun showMessageBar(messageType: Int, message: String?)
}
