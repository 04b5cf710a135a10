/*
 * A screen with no content of its own that looks up a movie by slug and hands it to the detail
 * screen. init reads auto_play and then asks the presenter for details, using the channel,
 * organization and device ids decoded from the stored access token. The presenter answers through
 * onMovieDetail or onError. When a movie is found, it is forwarded with transitions disabled and
 * this activity finishes. A null movie or an error sends the user back instead.
 */
package np.com.androidtv.ui.movie.detail

import android.content.Intent
import android.view.View
import android.widget.Toast
import movie2.MovieDetailCallback
import np.com.androidtv.BaseActivity
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor.MovieDetailImplementor
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityDetailBlankBinding
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import presenter.MovieDetailPresenter

class DetailBlankActivity : BaseActivity(), MovieDetailCallback {
    lateinit var binding: ActivityDetailBlankBinding
    /**
     * The presenter is built in the field initializer with this activity as its callback, before
     * onCreate runs.
     */
    private var implementor: MovieDetailPresenter = MovieDetailImplementor(this)
    private var autoPlay: Boolean = false
    override fun init() {
        autoPlay = intent.getBooleanExtra("auto_play", false)
        loadMovieFromIntent()
    }

    private fun loadMovieDetail(slug: String?) {
        val token = PreferenceUtils.getString(
            this, "access_token", ""
        )
        val client = TokenUtils
        implementor.fetchMovieDetail(
            client.getChannelId(token),
            Integer.valueOf(client.getOrganization(token)),
            client.getDeviceId(token),
            slug
        )
    }

    override fun getLayout(): View {
        binding = ActivityDetailBlankBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onError(s: String?) {
        Toast.makeText(
            this, "Something went wrong, please try again or report an issue.", Toast.LENGTH_SHORT

        ).show()
        onBackPressed()
    }

    override fun onMovieDetail(movie: MovieDetailModel?) {
        if (movie != null) {
            val intent = Intent(
                baseContext, DetailViewExampleActivity::class.java
            )
            intent.putExtra("movie", movie)
            intent.putExtra("DISABLE_TRANSITION", true)
            intent.putExtra("auto_play", autoPlay)
            // The "card" extra carries the movie image.
            intent.putExtra("card", movie.image)
            startActivity(intent)
            // Finishing here means pressing back from the detail screen skips this blank screen.
            finish()
        } else {
            onBackPressed()
            showMessageBar(1, "Content not found")
        }
    }


    fun loadMovieFromIntent() {
        if (intent.hasExtra("slug")) {
            loadMovieDetail(intent.getStringExtra("slug"))
        } else {
            // When there is no slug extra, a fixed slug is loaded instead.
            loadMovieDetail("sultan-(2016)")
        }
    }

    companion object
}
