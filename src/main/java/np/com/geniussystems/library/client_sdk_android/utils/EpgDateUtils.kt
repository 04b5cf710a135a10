package np.com.geniussystems.library.client_sdk_android.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The EPG's date forms: days as "yyyy-MM-dd", times as "HH:mm:ss", and the day heading shown
 * above each day's programmes.
 */
object EpgDateUtils {
    fun timeFormat(): SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun dayFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * The moment a programme starts: its day plus its time of day. Throws ParseException when
     * either does not parse.
     */
    fun parseStartDate(timeFormat: SimpleDateFormat, dayFormat: SimpleDateFormat, date: String?, time: String?): Date {
        val day = Calendar.getInstance()
        day.setTime(dayFormat.parse(date.toString())!!)
        val clock = Calendar.getInstance()
        clock.setTime(timeFormat.parse(time.toString())!!)
        day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY))
        day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE))
        day.set(Calendar.SECOND, clock.get(Calendar.SECOND))
        return day.time
    }

    fun formatEpgDate(calendar: Calendar): String =
        SimpleDateFormat("EEE, dd MMM", Locale.getDefault()).format(calendar.time)
}
