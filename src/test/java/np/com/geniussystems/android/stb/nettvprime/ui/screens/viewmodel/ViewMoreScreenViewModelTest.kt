/*
 * Checks ViewMoreScreenViewModel's paging of one typed category. Page 1 must fill categories with
 * the first page and leave hasMore true. Page 2 must append the rest in order and set hasMore to
 * false. The route serves 30 titles by the page and limit query values, which default to 1 and 30.
 * pageIndex is the signal that each load has landed.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import backend.Backend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ViewMoreScreenViewModelTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun pagesAreAppendedUntilTheLastOne() {
        val graph = NetworkSession.open()
        // A category of 30 titles, which the backend serves a page of [limit] at a time.
        val title = Backend.data("categories").asJsonArray[0].asJsonObject["public_categories"].asJsonArray[0].asJsonObject
        Backend.route("GET", ".*/cine-plus/thirty") { r ->
            val page = r.queryInt("page", 1)
            val limit = r.queryInt("limit", 30)
            val data = JsonArray()
            // Page p covers indices (p-1)*limit up to the smaller of 30 and p*limit. With a limit
            // of 24, which the first page of 24 implies, page 1 holds 0..23 and page 2 holds
            // 24..29.
            for (i in (page - 1) * limit until minOf(30, page * limit)) {
                // A deep copy per title, with id 500 + i and name "Title <i>", so titles 0 to 29
                // get ids 500 to 529.
                data.add(title.deepCopy().apply { addProperty("id", 500 + i); addProperty("name", "Title $i") })
            }
            Backend.ok(JsonObject().apply {
                add("data", data)
                addProperty("current_page", page)
                // Ceiling division: (30 + 24 - 1) / 24 = 2 pages.
                addProperty("last_page", (30 + limit - 1) / limit)
            })
        }
        val model = ViewMoreScreenViewModel(graph.viewMoreUseCase())
        model.loadTypedCategoryPage("thirty", 1)
        idleUntil { model.pageIndex.value == 1 }
        // A first page of 24 titles out of 30, so more remain.
        assertEquals(24, model.categories.value.size)
        assertTrue(model.hasMore.value)
        model.loadTypedCategoryPage("thirty", 2)
        idleUntil { model.pageIndex.value == 2 }
        // All 30 names in order show page 2 was appended after page 1.
        assertEquals((0 until 30).map { "Title $it" }, model.categories.value.map { it.name })
        // After the last page, hasMore is false.
        assertFalse(model.hasMore.value)
    }
}
