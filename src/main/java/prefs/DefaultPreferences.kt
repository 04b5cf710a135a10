/*
 * Returns the default SharedPreferences through the deprecated PreferenceManager API, with the
 * warning suppressed. @JvmStatic lets Java callers call it as a static method.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default shared preferences.
 */
object DefaultPreferences {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun get(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
