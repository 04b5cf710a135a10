/*
 * Checks that the search history repository keeps searches newest first, moves a repeated search
 * to the front and keeps five. It is backed by a real preferences DataStore whose file sits in a
 * fresh temp directory.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchHistoryRepositoryImplTest {
    @Test
    fun keepsTheFiveNewestSearchesWithoutRepeats() = runBlocking {
        val dir = Files.createTempDirectory("search").toFile()
        // The store runs on its own IO scope, with a SupervisorJob. Its file is in the new temp
        // directory, so the test starts with no stored history.
        val dataStore = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            File(dir, "user_prefs.preferences_pb")
        }
        val repository = SearchHistoryRepositoryImpl(dataStore)
        // Seven searches go in, and "film" comes twice.
        listOf("news", "film", "cricket", "drama", "kids", "film", "music").forEach { repository.addToSearchHistory(it) }
        // Newest first, the list reads music, film, kids, drama, cricket, news. The second "film"
        // replaces the first, and the cap of five drops "news", the oldest.
        assertEquals(listOf("music", "film", "kids", "drama", "cricket"), repository.getSearchHistories().getOrThrow())
    }
}
