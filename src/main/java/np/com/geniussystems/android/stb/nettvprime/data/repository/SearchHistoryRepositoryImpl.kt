/*
 * Keeps up to five recent search queries, newest first, as one comma-joined string under a single
 * DataStore preferences key. addToSearchHistory reads the list through getSearchHistories, moves
 * the query to the front, trims the list and writes it back. Reads take one snapshot and treat IO
 * errors as empty history.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import id.SearchHistoryRepository
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SearchHistoryRepositoryImpl @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) : SearchHistoryRepository {

    private companion object {
        private val searchHistoryKey = stringPreferencesKey("search_history")
    }

    override suspend fun clearSearchHistories() {
        // This clears every preference in this DataStore, not only the search history key.
        dataStore.edit { it.clear() }
    }

    override suspend fun addToSearchHistory(query: String) {
        // Any exception here is swallowed, so a failed read or write leaves the stored history
        // unchanged.
        runCatching {
            // The cast holds because getSearchHistories builds its list with toMutableList. A
            // failed read starts from an empty list.
            val existingHistory = getSearchHistories().getOrDefault(mutableListOf()) as MutableList<String>
            if (query.isNotEmpty()) {
                existingHistory.remove(query)
                // For example, history [a, b, c] with query b becomes [b, a, c].
                existingHistory.add(0, query)
                while (existingHistory.size > 5) {
                    existingHistory.remove(existingHistory.last()) // Remove oldest items
                }
            }
            dataStore.edit { preferences -> preferences[searchHistoryKey] = existingHistory.joinToString(",") }
        }
    }

    override suspend fun getSearchHistories(): Result<List<String>> {
        return try {
            val historyString = dataStore.data
                .catch { exception ->
                    if (exception is IOException) {
                        emit(emptyPreferences()) // Emit empty preferences on IOException
                    } else {
                        throw exception // Re-throw other exceptions
                    }
                }
                .map { preferences ->
                    preferences[searchHistoryKey] ?: ""
                }
                .first() // Collect only the first emission
            // An unset key reads as an empty string, which splits to [""] and filters to an empty
            // list.
            Result.success(historyString.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
