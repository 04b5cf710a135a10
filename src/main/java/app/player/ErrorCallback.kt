/*
 * Receives an integer error code with its message through one callback.
 */
package app.player

interface ErrorCallback {
    fun onError(errorCode:Int, errorMsg:String)
}
