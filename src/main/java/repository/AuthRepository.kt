package repository

import android.content.SharedPreferences

/**
 * The login library's stored auth data, kept in the preferences it is given.
 */
class AuthRepository(private val prefs: SharedPreferences) {

    /** Forgets the stored auth data (after a new login has succeeded). */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
