/*
 * Likes and then dislikes the same cine-plus content (id 101, slug mountain-road), reading back
 * the subscriber's own action after each step. The dislike has to override the earlier like rather
 * than sit beside it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LikeDislikeTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun likeThenDislikeIsWhatTheSubscriberSees() = runBlocking {
        val ratings = NetworkSession.open().likeDislikeUseCase()
        ratings.invokeLike("cine-plus", 101, "mountain-road").getOrThrow()
        assertTrue(ratings.getUserWiseLikeDislikeAction("cine-plus", 101).getOrThrow().isContentLiked())
        ratings.invokeDislike("cine-plus", 101, "mountain-road").getOrThrow()
        // This second read-back shows the later action replaced the stored like.
        assertFalse(ratings.getUserWiseLikeDislikeAction("cine-plus", 101).getOrThrow().isContentLiked())
    }
}
