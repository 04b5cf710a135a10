/*
 * Receives the title of a user-info action row when that row is clicked.
 */
package app.userinfo

interface OnActionClickListener {

    fun onActionSelected(title: String)
}
