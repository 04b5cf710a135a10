/*
 * Reads and writes app settings in three private SharedPreferences files through companion
 * helpers: a startup file, a general file read by raw string keys, and a movie file keyed by
 * KeyEnum names. Dates are stored in the movie file as text in one shared pattern and parsed back
 * with the same formatter, so both directions must keep that pattern. setIntWithTimestamp writes
 * an int and also stamps the latest voucher date.
 */
package np.com.geniussystems.tv.service.purchaselib.utils

import android.content.Context
import android.content.SharedPreferences
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class PrefUtils {
    /**
     * Entry names serve as the preference keys in the movie file, so renaming an entry leaves
     * values stored under the old name unread.
     */
    enum class KeyEnum {
        PREF_TRY_VOUCHER, PREF_TRY_VOUCHER_LATEST_DATE, PREF_TRY_SMS
    }

    companion object {
        private const val STARTUP_PREF_FILE_NAME = "nettv_startup"
        private const val HOTEL_SECRET_CODE = "HOTEL_SECRET_CODE"
        private const val MOVIE_PREF_FILE_NAME = "PRE_MOVIES"
        private const val PREF_FILE_NAME = "nettv"

        /**
         * No time zone is set, so dates are written and parsed in the device's default zone, at
         * one-second precision.
         */
        private val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        fun getStartupBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
            val settings: SharedPreferences =
                context.getSharedPreferences(STARTUP_PREF_FILE_NAME, Context.MODE_PRIVATE)
            return settings.getBoolean(key, defaultValue)
        }

        fun getHotelSecretCode(context: Context): String? {
            val settings: SharedPreferences =
                context.getSharedPreferences(STARTUP_PREF_FILE_NAME, Context.MODE_PRIVATE)
            // Yields null when no code has been saved.
            return settings.getString(HOTEL_SECRET_CODE, null)
        }

        fun getNettvInt(context: Context, key: String, defaultValue: Int): Int {
            val settings: SharedPreferences =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            return settings.getInt(key, defaultValue)
        }

        fun getMovieInt(context: Context, key: KeyEnum): Int {
            val settings: SharedPreferences =
                context.getSharedPreferences(MOVIE_PREF_FILE_NAME, Context.MODE_PRIVATE)
            // A key that was never written reads as 0.
            return settings.getInt(key.name, 0)
        }

        // Stores the value and records the current time as the latest voucher attempt
        fun setIntWithTimestamp(context: Context, key: KeyEnum, value: Int) {
            val settings: SharedPreferences =
                context.getSharedPreferences(MOVIE_PREF_FILE_NAME, Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.putInt(key.name, value)
            // The timestamp is always stored under PREF_TRY_VOUCHER_LATEST_DATE, whatever key is
            // passed. setDate applies its own editor, so the timestamp is handed off before this
            // method's int value.
            setDate(context, KeyEnum.PREF_TRY_VOUCHER_LATEST_DATE, Date())
            editor.apply()
        }

        fun setMovieInt(context: Context, key: KeyEnum, value: Int) {
            val settings: SharedPreferences =
                context.getSharedPreferences(MOVIE_PREF_FILE_NAME, Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.putInt(key.name, value)
            editor.apply()
        }

        fun getNettvString(context: Context, key: String, defValue: String): String? {
            val settings: SharedPreferences =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            return settings.getString(key, defValue)
        }

        fun setDate(context: Context, key: KeyEnum, value: Date) {
            val settings: SharedPreferences =
                context.getSharedPreferences(MOVIE_PREF_FILE_NAME, Context.MODE_PRIVATE)
            val editor = settings.edit()
            // The date is stored as text in the yyyy-MM-dd HH:mm:ss pattern, so milliseconds are
            // dropped.
            editor.putString(key.name, getDateFormat().format(value))
            editor.apply()
        }

        fun getDateFormat(): DateFormat = dateFormat
        fun getDate(context: Context, key: KeyEnum): Date {
            val prefs = context.getSharedPreferences(MOVIE_PREF_FILE_NAME, Context.MODE_PRIVATE)
            // With no stored date, the default is the current time, so a first read returns "now"
            // truncated to whole seconds.
            val dateStr = prefs.getString(key.name, getDateFormat().format(Date()))
            // Text that does not match the pattern makes parse throw ParseException.
            return getDateFormat().parse(dateStr)
        }
    }

}
