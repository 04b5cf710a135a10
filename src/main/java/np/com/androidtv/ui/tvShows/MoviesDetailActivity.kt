/*
 * Reads the card from the "card" extra and titles the screen with it, or with "category_name" when
 * there is no card. It then fetches the card's children through the REST client and lists their
 * titles. A click passes the whole episodes list and the clicked index to the player activity, so
 * playback starts from that item and can go on through the rest.
 */
package np.com.androidtv.ui.tvShows

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import np.com.androidtv.BaseActivity
import np.com.androidtv.ui.tvShows.media.TVShowsPlayerWithExoPlayerActivity
import np.com.androidtv.ui.tvShows.model.ChildrenItem
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityMoviesDetailBinding
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient

/**
 * The detail of a series, playlist or vod card (extra "card": ChildrenItem as JSON, "category_name"):
 * fetches its episodes / items and lists them; ENTER plays the list from the chosen one.
 */
class MoviesDetailActivity : BaseActivity() {
    lateinit var binding: ActivityMoviesDetailBinding
    /**
     * Replaced on each successful fetch rather than edited, and read by the click listener only at
     * click time, so a click always sends the list the adapter was built from.
     */
    private var episodes: ArrayList<ChildrenItem> = ArrayList()

    override fun getLayout(): View {
        binding = ActivityMoviesDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun init() {
        // Gson returns null for a null string, so a missing "card" extra leaves card null.
        val card = Gson().fromJson(intent.getStringExtra("card"), ChildrenItem::class.java)
        binding.root.requireViewById<TextView>(R.id.movies_detail_title).text =
            card?.title ?: intent.getStringExtra("category_name")
        binding.root.requireViewById<ListView>(R.id.movies_detail_list).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, TVShowsPlayerWithExoPlayerActivity::class.java)
            intent.putExtra("episodes", episodes)
            // The list position equals the index in episodes because the adapter's titles are
            // mapped from episodes in the same order.
            intent.putExtra("position", position)
            startActivity(intent)
        }
        // Without a card nothing is fetched: the screen keeps the category name and an empty list.
        if (card != null) fetchChildren(card)
    }

    @SuppressLint("CheckResult")
    private fun fetchChildren(card: ChildrenItem) {
        showLoading()
        // Each step is a safe call, so if fetchContentChildren returns null nothing is subscribed.
        RetrofitClient.getRetrofit()
            .create(ApiInterface::class.java)
            .fetchContentChildren(card.callId, card.streamType)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { content ->
                    hideLoading()
                    // The server's title replaces the card's title only when it is not null.
                    content.title?.let { binding.root.requireViewById<TextView>(R.id.movies_detail_title).text = it }
                    // Null children become an empty list. An ArrayList is kept because it is
                    // Serializable and can go into the intent as the "episodes" extra.
                    episodes = ArrayList(content.children.orEmpty())
                    val list = binding.root.requireViewById<ListView>(R.id.movies_detail_list)
                    // A null title shows as an empty row, so there is still one row for each
                    // episode and positions stay aligned.
                    list.adapter = ArrayAdapter(this, R.layout.item_movies_detail, episodes.map { it.title.orEmpty() })
                    // Focus moves to the list so the D-pad starts on the first episode.
                    list.requestFocus()
                },
                { error -> handleApiError(0, error.message) }
            )
    }
}
