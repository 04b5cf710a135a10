package storage

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import np.com.geniussystems.android.cdr.lib.http.model.ViewEvent

/**
 * Viewing records waiting for upload, kept in shared preferences so they outlive the process.
 */
class LocalStorage(context: Context) {

    private val prefs = context.getSharedPreferences("cdr_events", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val listType = object : TypeToken<List<ViewEvent>>() {}.type

    @Synchronized
    fun getEvents(): List<ViewEvent> =
        prefs.getString(KEY, null)?.let { gson.fromJson<List<ViewEvent>>(it, listType) } ?: emptyList()

    @Synchronized
    fun addEvent(event: ViewEvent) {
        save(getEvents() + event)
    }

    /**
     * Removes exactly the given records, keeping any stored after they were read.
     */
    @Synchronized
    fun removeEvents(events: List<ViewEvent>) {
        save(getEvents() - events.toSet())
    }

    @Synchronized
    fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    private fun save(events: List<ViewEvent>) {
        prefs.edit().putString(KEY, gson.toJson(events)).apply()
    }

    companion object {
        private const val KEY = "events"
    }
}
