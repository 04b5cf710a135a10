/*
 * Checks that MoviesViewModel merges the two special rows into its displayed rows at the
 * configured positions. Both special endpoints are routed to one-row answers, fetchMoviesData is
 * started, and displayedRowsFlow is polled until four rows show.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.os.Looper
import backend.Backend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoviesViewModelTest {
    @After
    fun close() = NetworkSession.close()

    /** A special row answered by the backend for [kind] ("top-contents" or "recommendations"). */
    private fun specialRow(kind: String, name: String) {
        Backend.route("GET", ".*/cine-plus/$kind") {
            val row = Backend.data("categories").asJsonArray[0].asJsonObject
            row.addProperty("id", kind)
            row.addProperty("name", name)
            Backend.ok(JsonArray().apply { add(row) })
        }
    }

    @Test
    fun specialRowsStandAtTheServersPositions() {
        val graph = NetworkSession.open()
        // The stand-in's positions: recommendation at 2, top contents at 3.
        specialRow("top-contents", "Top Picks")
        specialRow("recommendations", "Recommended")
        val model = MoviesViewModel(
            graph.moviesDataUseCase(), graph.cinePlusTopContentUseCase(),
            graph.cinePlusRecommendedContentUseCase(), graph.cinePlusCategoryPositionsConfig()
        )
        model.fetchMoviesData()
        // Up to 1000 passes of idle plus a 10 ms sleep, about 10 s. Once four rows show, each
        // remaining pass returns at once.
        repeat(1000) {
            if (model.displayedRowsFlow.value.orEmpty().size >= 4) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Two regular rows first, then Recommended at index 2 and Top Picks at index 3.
        assertEquals(
            listOf("Popular Movies", "New Releases", "Recommended", "Top Picks"),
            model.displayedRowsFlow.value?.map { it.name }
        )
    }
}
