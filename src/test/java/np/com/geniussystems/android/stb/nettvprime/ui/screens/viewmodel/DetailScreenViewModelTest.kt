/*
 * Checks that a like sent through one DetailScreenViewModel is read back from the server by a
 * second one, and that a later dislike from the first turns that read-back state to false. Both
 * models share the network graph and a watch-history use case over an in-memory database. The
 * reader only reads, so its isLikedState reflects what the server returns and not the first
 * model's local state.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.nettvprime.data.db.CinePlusDatabase
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.data.repository.WatchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecase.WatchHistoryUseCase

@RunWith(RobolectricTestRunner::class)
class DetailScreenViewModelTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun aLikeIsKeptOnTheServerUntilADislike() {
        val graph = NetworkSession.open()
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CinePlusDatabase::class.java).build()
        val history = WatchHistoryUseCase(WatchHistoryRepositoryImpl(db.getThumbnailDao()))
        val model = DetailScreenViewModel(graph.cinePlusCategoryDetailUseCase(), history, graph.likeDislikeUseCase())
        var message = ""
        // The callback gets the result message. The poll below waits about 3 s at most (300 passes
        // of idle plus a 10 ms sleep) for it to become non-empty.
        model.likeUnlikeContent(DetailScreenButtonEnum.LIKE, 101, "the-film") { message = it }
        repeat(300) { if (message.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals("Content liked", message)

        val reader = DetailScreenViewModel(graph.cinePlusCategoryDetailUseCase(), history, graph.likeDislikeUseCase())
        // runBlocking waits for the read to finish before the state is checked.
        runBlocking { reader.getUserWiseLikeDislikeAction(101) }
        assertEquals(true, reader.isLikedState.value)

        Thread.sleep(600) // past the 500 ms click debounce
        // Cleared so the next poll waits for the dislike's own message, instead of ending at once
        // on "Content liked".
        message = ""
        model.likeUnlikeContent(DetailScreenButtonEnum.DISLIKE, 101, "the-film") { message = it }
        repeat(300) { if (message.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        runBlocking { reader.getUserWiseLikeDislikeAction(101) }
        // The same reader, read again, must now see no like.
        assertEquals(false, reader.isLikedState.value)
    }
}
