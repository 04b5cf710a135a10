/*
 * Two kinds of header row: a divider, or a normal header.
 */
package np.com.androidtv.ui.movie.app

internal enum class HEADER_VIEW_TYPE {
    DIVIDER, NORMAL
}
