/*
 * Hosts the movie detail fragment and a fragment with no view that loads related movies. onCreate
 * first adds or recovers the detail fragment. It then observes the activity-scoped
 * MovieDetailViewModel, so each movie it emits is pushed into that fragment and redrawn. Finally
 * it attaches the related-movies helper, keyed by the slug of the movie extra. When the helper
 * reports a ready row through its listener, the row goes to whichever fragment is currently in the
 * detail container.
 */
package np.com.androidtv.ui.movie.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import np.com.androidtv.BaseActivity
import np.com.androidtv.utils.CardRowItem
import np.com.androidtv.ui.movie.viewmodel.MovieDetailViewModel
import np.com.geniussystems.android.mobile.iptv.AppResources
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityDetailExampleBinding
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import related.RelatedMoviesHelperFragment

class DetailViewExampleActivity : BaseActivity(), RelatedMoviesHelperFragment.Listener {
    /**
     * Stays null when the intent has no movie, or the movie has no slug.
     */
    private var relatedMoviesHelper: RelatedMoviesHelperFragment? = null
    private var autoPlay: Boolean = false
    fun getRelatedMoviesHelper(): RelatedMoviesHelperFragment? {
        return relatedMoviesHelper
    }

    private fun setUpRelatedMoviesHelperFragment() {
        // After recreation, the helper restored under this tag is reused, so a second one is not
        // added.
        var helperFragment =
            supportFragmentManager.findFragmentByTag(RELATED_MOVIES_HELPER_FRAGMENT_TAG) as? RelatedMoviesHelperFragment
        if (helperFragment == null) {
            // This cast yields null when the extra is absent and throws if the extra holds another
            // type.
            val movie = intent.getSerializableExtra(MOVIE_EXTRA) as MovieDetailModel?
            if (movie != null) {
                val slug = movie.slug
                if (slug != null) {
                    helperFragment =
                        RelatedMoviesHelperFragment.newInstance(slug)
                    // The helper is added without a container, so it has no view. commit() applies
                    // the transaction asynchronously.
                    supportFragmentManager.beginTransaction()
                        .add(helperFragment, RELATED_MOVIES_HELPER_FRAGMENT_TAG).commit()
                }
            }
        }
        // Assigned even when null, so getRelatedMoviesHelper may return null.
        relatedMoviesHelper = helperFragment
    }

    lateinit var binding: ActivityDetailExampleBinding
    private var movieFragment: DetailViewMovieFragment? = null
    override fun getLayout(): View {
        binding = ActivityDetailExampleBinding.inflate(layoutInflater)
        val root = binding.root
        return root
    }

    /**
     * Setup happens in onCreate instead.
     */
    override fun init() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // auto_play is handed on to the detail fragment through its arguments.
        autoPlay = intent.getBooleanExtra("auto_play", false)

        // The detail fragment is added only on first creation; after recreation the manager
        // restores it and movieFragment is looked up from the container.
        if (savedInstanceState == null) {
            val bundle = Bundle()
            bundle.putBoolean("auto_play", autoPlay)
            movieFragment = DetailViewMovieFragment()
            movieFragment!!.arguments = bundle
            supportFragmentManager.beginTransaction().replace(AppResources.ViewIds.details_fragment_container, movieFragment!!).commit()
        } else {
            movieFragment = supportFragmentManager.findFragmentById(AppResources.ViewIds.details_fragment_container) as? DetailViewMovieFragment
        }
        // The ViewModel is scoped to this activity and survives recreation, so a re-registered
        // observer receives the latest movie again.
        val movieViewModel = ViewModelProvider(this).get(
            MovieDetailViewModel::class.java
        )
        // The observer follows this activity's lifecycle and is called only while the activity is
        // at least started.
        movieViewModel.getMovieDetail().observe(this,
            Observer { onMovieLoaded(this, it) })
        setUpRelatedMoviesHelperFragment()
    }


    override fun onRelatedMoviesReady(row: CardRowItem) {
        (supportFragmentManager.findFragmentById(AppResources.ViewIds.details_fragment_container) as DetailViewMovieFragment).showRelatedMovies(
            row
        )
    }


    companion object {
        private fun onMovieLoaded(
            context: DetailViewExampleActivity,
            movie: MovieDetailModel
        ) {
            val fragment = context.movieFragment
            // When movieFragment was not found, the loaded movie is silently dropped.
            if (fragment != null) {
                fragment.setMovie(movie)
                fragment.refreshDetails()
            }
        }

        /**
         * Matches the "movie" extra that DetailBlankActivity puts on its intent.
         */
        private const val MOVIE_EXTRA = "movie"
        private const val RELATED_MOVIES_HELPER_FRAGMENT_TAG = "related_movies_helper"
    }


}
