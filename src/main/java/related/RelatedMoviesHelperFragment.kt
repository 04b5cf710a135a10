/*
 * Starts the related-movies request in onCreate. On the main thread it builds one MovieCard per
 * result in a badge-card adapter and offers the finished row to the activity if that activity
 * implements Listener. Because onDestroy disposes the subscription, a reply that arrives later is
 * dropped. newInstance is how the slug argument is supplied.
 */
package related

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import np.com.androidtv.cardPresenter.BadgeCardPresenter
import np.com.androidtv.ui.movie.models.MovieCard
import np.com.androidtv.utils.CardRow
import np.com.androidtv.utils.CardRowItem
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient

/**
 * A fragment without a view that fetches the movies related to one movie (by its slug) and hands
 * the host (its Listener) a row of their cards; no row when there are none or the fetch fails.
 */
class RelatedMoviesHelperFragment : Fragment() {

    interface Listener {
        fun onRelatedMoviesReady(row: CardRowItem)
    }

    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private var request: Disposable? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built with the bare constructor instead of
        // newInstance.
        val movieSlug = requireArguments().getString(ARG_SLUG)
        // If the call returns null, the safe calls leave request null and nothing is fetched.
        request = RetrofitClient.getRetrofit()
            .create(ApiInterface::class.java)
            .fetchRelatedMovies(movieSlug)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ movies ->
                if (movies.isEmpty()) return@subscribe
                // The adapter is only built for a non-empty list, so an empty reply gives the host
                // no row at all.
                val adapter = ArrayObjectAdapter(BadgeCardPresenter(requireContext(), R.style.card_default))
                movies.forEach { movie ->
                    adapter.add(MovieCard().apply {
                        // The card id is the movie id as text, e.g. 42 becomes "42".
                        id = movie.id.toString()
                        title = movie.title
                        this.slug = movie.slug
                        imageUrl = movie.image
                        movieModel = movie
                    })
                }
                (activity as? Listener)?.onRelatedMoviesReady(
                    CardRowItem(HeaderItem(getString(R.string.related_movies)), adapter, CardRow(shadow = false))
                )
            }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        // Disposing stops further callbacks, so requireContext and getString are not reached after
        // the fragment is destroyed.
        request?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val ARG_SLUG = "slug"

        fun newInstance(slug: String): RelatedMoviesHelperFragment =
            RelatedMoviesHelperFragment().apply { arguments = Bundle().apply { putString(ARG_SLUG, slug) } }
    }
}
