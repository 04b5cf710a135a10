/*
 * Checks ShowsViewModel's paging. The first fetch shows one page of rows, loadMoreShowsCategories
 * appends the rest, and hasReachedEndFlow is true after the last page. The route builds each page
 * from the page and limit query values, which default to 1 and 13. Empty special rows keep every
 * row a series row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import backend.Backend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ShowsViewModelTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun rowsArePagedInUntilTheLastPage() {
        val graph = NetworkSession.open()
        // 13 series rows, which the backend serves a page of [limit] rows at a time; no special rows.
        val series = Backend.data("categories").asJsonArray[2].asJsonObject
        Backend.route("GET", ".*/cine-plus/contents") { r ->
            val page = r.queryInt("page", 1)
            val limit = r.queryInt("limit", 13)
            val rows = JsonArray()
            // Page p covers indices (p-1)*limit up to the smaller of 13 and p*limit. With a limit
            // of 11, which the first page of 11 asserted below implies, page 1 holds 0..10 and
            // page 2 holds 11..12.
            for (i in (page - 1) * limit until minOf(13, page * limit)) {
                rows.add(series.deepCopy().apply { addProperty("id", "s$i"); addProperty("name", "Series $i") })
            }
            Backend.ok(JsonObject().apply {
                add("categories", rows)
                add("category_pagination", JsonObject().apply {
                    addProperty("current_page", page)
                    // Ceiling division: (13 + 11 - 1) / 11 = 2 pages, and (13 + 13 - 1) / 13 = 1.
                    addProperty("last_page", (13 + limit - 1) / limit)
                })
            })
        }
        // Both special endpoints return empty arrays, so no special row is merged in.
        Backend.route("GET", ".*/cine-plus/(top-contents|recommendations)") { Backend.ok(JsonArray()) }
        val model = ShowsViewModel(
            graph.showsDataUseCase(), graph.cinePlusTopContentUseCase(),
            graph.cinePlusRecommendedContentUseCase(), graph.cinePlusCategoryPositionsConfig()
        )
        model.fetchShowsData()
        // Waits until rows show and the first load has finished.
        idleUntil { model.rowsFlow.value.orEmpty().isNotEmpty() && !model.isLoadingFlow.value }
        assertEquals(11, model.rowsFlow.value?.size)
        model.loadMoreShowsCategories()
        // 11 from page 1 plus 2 from page 2 makes 13, once the load-more flag is down.
        idleUntil { model.rowsFlow.value.orEmpty().size == 13 && !model.isLoadingMoreFlow.value }
        // Names in index order show that page 2 was appended after page 1, not put in its place.
        assertEquals((0 until 13).map { "Series $it" }, model.rowsFlow.value?.map { it.name })
        assertTrue(model.hasReachedEndFlow.value)
    }
}
