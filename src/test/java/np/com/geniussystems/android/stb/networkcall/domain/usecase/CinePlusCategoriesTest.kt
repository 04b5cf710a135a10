/*
 * Exercises the three CinePlusResult outcomes of the cine-plus use cases. Success carries category
 * data and pagination, ComingSoon carries the server's description for status 217, and Error holds
 * the status code and server message for other statuses.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CinePlusCategoriesTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun categoriesArriveWithTheirPaging() = runBlocking {
        // The cast to Success makes the test fail with a ClassCastException if any other outcome
        // comes back.
        val result = NetworkSession.open().cinePlusCategoriesUseCase()(1, 2, 5) as CinePlusResult.Success
        assertEquals(listOf("Popular Movies", "New Releases"), result.data.map { it.name })
        assertEquals("Mountain Road", result.data[0].publicCategories[0].name)
        assertEquals(2, result.pagination?.lastPage)
    }

    @Test
    fun status217IsComingSoon() = runBlocking {
        val result = NetworkSession.open().cinePlusTopContentUseCase()(1, 11, 5, "upcoming")
        assertEquals("New titles arrive next month.", (result as CinePlusResult.ComingSoon).message.description)
    }

    @Test
    fun otherStatusIsAnErrorWithTheServersMessage() = runBlocking {
        // The shared subscriber copied with resellerId 9 is a config the backend answers with 403
        // and "Unknown subscriber".
        val stranger = NetworkSession.subscriber.copy(resellerId = 9)
        val result = NetworkSession.open(stranger).cinePlusTopContentUseCase()(1, 11, 5, "movie")
        // The comparison uses equality, so code and message must both match.
        assertEquals(CinePlusResult.Error(403, "Unknown subscriber"), result)
    }
}
