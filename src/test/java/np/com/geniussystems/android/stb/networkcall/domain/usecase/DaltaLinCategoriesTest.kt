/*
 * Checks the DaltaLin categories use case two ways. Invoked with paging arguments, it lists all
 * three sports categories in order. fetchGenreCategories with "football" narrows the same
 * catalogue to the football one.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaltaLinCategoriesTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun sportsCategoriesAndGenreFilter() = runBlocking {
        val useCase = NetworkSession.open().daltaLinCategoriesUseCase()
        val all = useCase(1, 10, 5).getOrThrow()
        assertEquals(listOf("Cricket League", "Football Cup", "Tennis Open"), all.data.map { it.name })
        // The genre comes before the page arguments, and the same use case instance serves both
        // calls.
        val football = useCase.fetchGenreCategories("football", 1, 10).getOrThrow()
        assertEquals(listOf("Football Cup"), football.data.map { it.name })
    }
}
