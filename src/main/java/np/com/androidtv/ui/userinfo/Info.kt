/*
 * Holds one user-info row: its title, description, icon resource and display type, which defaults
 * to MULTIPLE.
 */
package np.com.androidtv.ui.userinfo

import androidx.annotation.Keep

@Keep
data class Info(
    val title: String, val description: String, val type: Type = Type.MULTIPLE,
    val iconResourceId: Int = 0,
) {
    @Keep
    enum class Type(val value: Int) {
        /**
         * InfoAdapter uses each value as the RecyclerView view type.
         */
        MULTIPLE(0), SINGLE(1), ACTION(2), ACTION_OPTION(3), ACTION_WITH_ICON(4), SECRET_ACTION(5)
    }
}
