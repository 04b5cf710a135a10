/*
 * Checks SearchViewModel's debounce and its search history. Three quick queries must cause a
 * single request carrying only the last text. After six additions, the suggestions must hold the
 * five newest, newest first. The route handler records each request's q parameter in a thread-safe
 * list that the test thread reads.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import np.com.geniussystems.android.stb.nettvprime.core.getDataStore
import np.com.geniussystems.android.stb.nettvprime.data.repository.AnalyticsRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.SearchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun searchesOnceTypingPausesAndKeepsTheFiveNewestQueries() {
        val graph = NetworkSession.open()
        val asked = CopyOnWriteArrayList<String>()
        // Records each request's q value and answers with no hits and a total of 0.
        Backend.route("GET", ".*/search/cine-plus") {
            asked.add(it.query("q"))
            Backend.ok(JsonObject().apply { add("hits", JsonArray()); addProperty("total", 0) })
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // History is kept in the app's DataStore through the repository.
        val history = SearchHistoryRepositoryImpl(context.getDataStore())
        val model = SearchViewModel(graph.searchShowcaseUseCase(), AnalyticsRepositoryImpl(FirebaseAnalytics.getInstance(context)), history)

        model.fetchSearchResult("ma")
        model.fetchSearchResult("mat")
        model.fetchSearchResult("matr")
        // Advancing the main looper 1100 ms of scheduled time passes the pause after "matr"
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        idleUntil { asked.isNotEmpty() && !model.isLoading.value }
        // Only "matr" was sent: "ma" and "mat" were replaced before the pause ran out.
        assertEquals(listOf("matr"), asked)

        for (query in listOf("one", "two", "three", "four", "five", "six")) {
            model.addToSearchHistory(query)
            // Each pass re-reads the history until the query just added heads the suggestions, so
            // each addition is stored before the next.
            idleUntil { model.getSearchHistory(); model.suggestions.value.firstOrNull() == query }
        }
        // Six were added and five kept: "one", the oldest, is gone, and the rest run newest first.
        assertEquals(listOf("six", "five", "four", "three", "two"), model.suggestions.value)
    }
}
