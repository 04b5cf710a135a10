package np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor

import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import movie2.MovieDetailCallback
import np.com.androidtv.ui.movie.viewmodel.MovieDetailViewModel
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class MovieDetailImplementorTest {

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** The detail screen's slug fetch: a known slug gives its movie with the rent terms (also to the detail view model), an unknown one an error. */
    @Test
    fun aSlugFetchesItsMovieOrAnError() {
        val movie = AtomicReference<MovieDetailModel>()
        val error = AtomicReference<String>()
        val callback = object : MovieDetailCallback {
            override fun onMovieDetail(movieDetail: MovieDetailModel?) = movie.set(movieDetail)
            override fun onError(message: String?) = error.set(message ?: "")
        }
        MovieDetailImplementor(callback).fetchMovieDetail("1", 1, "box1", "sultan-(2016)")
        assertTrue(idleUntil { movie.get() != null })
        assertEquals("Sultan (2016)", movie.get().name)
        assertEquals(2, movie.get().subscriptionConfigForRent!!.value)
        // The detail screen's view model shows the movie fetched last.
        assertEquals(movie.get(), MovieDetailViewModel().getMovieDetail().value)

        MovieDetailImplementor(callback).fetchMovieDetail("1", 1, "box1", "no-such-movie")
        assertTrue(idleUntil { error.get() != null })
    }
}
