/*
 * The adapter holds at most two rows: the overview row built from the stored movie, and the
 * related row once one is given. setMovie only stores the movie; refreshDetails rebuilds the
 * overview and does nothing until a movie is set. The related row may arrive before or after the
 * details, and either way it ends up under the overview. An action click starts the payment
 * activity for a result.
 */
package np.com.androidtv.ui.movie.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.OnActionClickedListener
import app.ui.rows.CardRowPresenterSelector
import movie.ScopedLeanbackFragment
import np.com.androidtv.ui.movie.ViewHelper.formatValue
import np.com.androidtv.utils.CardRowItem
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel

/**
 * The movie detail: title, the price badge (free, rent price, buy price) and the rent, buy and
 * package actions that the movie's terms allow, each opening DetailBuyLoadingActivity; the related
 * movies row comes under it once it is ready.
 */
class DetailViewMovieFragment : ScopedLeanbackFragment() {
    private var movie: MovieDetailModel? = null
    /**
     * The selector picks a presenter by row class. The overview row gets the full-width details
     * presenter and the related row gets the card-row selector.
     */
    private val rowsAdapter = ArrayObjectAdapter(
        ClassPresenterSelector()
            .addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter())
            .addClassPresenterSelector(CardRowItem::class.java, CardRowPresenterSelector())
    )
    /**
     * Kept so refreshDetails can put it back after clearing the adapter, and so a newer related
     * row replaces it instead of being added beside it.
     */
    private var relatedRow: CardRowItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
        // Does nothing if setMovie has not been called yet or there is no context.
        refreshDetails()
    }

    fun setMovie(movie: MovieDetailModel) {
        this.movie = movie
    }

    /** Shows the movie set last, with the actions its terms allow; the related row stays under it. */
    fun refreshDetails() {
        val movie = movie ?: return
        val context = context ?: return
        val row = DetailsOverviewRow(movie)
        val actions = ArrayObjectAdapter()
        // Rent appears only with a positive rent price and buy only with a positive buy price,
        // while the package action is always offered. A movie with neither price therefore shows
        // only the package action.
        if (movie.price > 0) {
            actions.add(Action(ACTION_RENT, getString(R.string.detail_rent, context.formatValue(movie.price))))
        }
        if (movie.buyPrice > 0) {
            actions.add(Action(ACTION_BUY, getString(R.string.detail_buy, context.formatValue(movie.buyPrice))))
        }
        actions.add(Action(ACTION_PACKAGE, getString(R.string.detail_package)))
        row.actionsAdapter = actions
        // Clearing and re-adding keeps the overview row first, with the related row after it.
        rowsAdapter.clear()
        rowsAdapter.add(row)
        relatedRow?.let { rowsAdapter.add(it) }
    }

    fun showRelatedMovies(row: CardRowItem) {
        // The previous related row is removed so only one is ever shown.
        relatedRow?.let { rowsAdapter.remove(it) }
        relatedRow = row
        rowsAdapter.add(row)
    }

    private fun detailsPresenter(): FullWidthDetailsOverviewRowPresenter {
        val presenter = FullWidthDetailsOverviewRowPresenter(object : AbstractDetailsDescriptionPresenter() {
            override fun onBindDescription(vh: ViewHolder, item: Any) {
                val movie = item as MovieDetailModel
                vh.title.text = movie.name
                vh.subtitle.text = when {
                    // The badge prefers the rent price: a movie with both prices shows the rent
                    // price, and one with neither shows free.
                    movie.price <= 0 && movie.buyPrice <= 0 -> vh.view.context.getString(R.string.detail_free)
                    movie.price > 0 -> vh.view.context.getString(R.string.detail_rent, vh.view.context.formatValue(movie.price))
                    else -> vh.view.context.getString(R.string.detail_buy, vh.view.context.formatValue(movie.buyPrice))
                }
            }
        })
        presenter.onActionClickedListener = OnActionClickedListener { action -> onAction(action) }
        return presenter
    }

    private fun onAction(action: Action) {
        // Any other id, which here means the package action, maps to PACKAGE.
        val type = when (action.id) {
            ACTION_RENT -> DetailBuyLoadingActivity.PaymentType.RENT
            ACTION_BUY -> DetailBuyLoadingActivity.PaymentType.BUY
            else -> DetailBuyLoadingActivity.PaymentType.PACKAGE
        }
        val intent = Intent(requireContext(), DetailBuyLoadingActivity::class.java)
        intent.putExtra("ARGS_MOVIE", movie)
        // The payment type is an enum, so it travels as a Serializable extra.
        intent.putExtra("ARGS_PAYMENT_TYPE", type)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_BUY)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // A bought movie's detail is fetched again by DetailBuyLoadingActivity and reaches this
        // screen through the detail store; nothing changes on a cancelled purchase.
        if (requestCode == REQUEST_BUY && resultCode == Activity.RESULT_OK) refreshDetails()
    }

    companion object {
        /**
         * Action ids; onAction maps them back to payment types.
         */
        private const val ACTION_RENT = 1L
        private const val ACTION_BUY = 2L
        private const val ACTION_PACKAGE = 3L
        /**
         * Matched in onActivityResult to pick out this screen's purchase result.
         */
        private const val REQUEST_BUY = 301
    }
}
