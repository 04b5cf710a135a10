/*
 * Callbacks through which the socket client reports acknowledgement, closure, errors and parsed
 * cloud events.
 */
package app.socket

interface SocketListener {
    fun onConnected()

    fun onClose(code: Int, reason: String?, remote: Boolean)
    fun onError(e: Exception?)
    fun onCloudEvent(
        data: String?,
        title: String?,
        message: String?,
        imageUrl: String?,
        type: String?,
        timeout: Long
    )
}
