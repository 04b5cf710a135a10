/*
 * Starts a rent, buy or package purchase for the movie passed in the intent, then reports the
 * outcome to whoever started this activity. onCreate posts startPurchase with a 200 ms delay.
 * startPurchase builds a TVService from the movie and a BoxDetail from the access token, then
 * opens the purchase flow with REQUEST_CODE. onActivityResult branches on the result code and on
 * the ARGS_PAYMENT_TYPE extra. A package purchase restarts the app from the splash screen. A rent
 * or buy purchase returns OK and triggers a fresh detail fetch for the movie's slug.
 */
package np.com.androidtv.ui.movie.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import base.BaseCompatActivity
import config.AppConfig
import io.reactivex.disposables.CompositeDisposable
import np.com.geniussystems.android.mobile.iptv.AppResources
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor.MovieDetailImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import np.com.geniussystems.tv.service.purchaselib.ServiceType
import np.com.geniussystems.tv.service.purchaselib.model.BoxDetail
import np.com.geniussystems.tv.service.purchaselib.model.TVService
import presenter.MovieDetailPresenter
import purchase.PurchaseLauncher

class DetailBuyLoadingActivity : BaseCompatActivity() {
    /**
     * Read from the ARGS_PAYMENT_TYPE extra, both when the purchase is launched and when its
     * result comes back.
     */
    enum class PaymentType {
        RENT,
        PACKAGE,
        BUY
    }

    private val disposables = CompositeDisposable()
    /**
     * Created with no callback, so this activity only issues the fetch and never receives its
     * result.
     */
    private var implementor: MovieDetailPresenter = MovieDetailImplementor(null)

    /**
     * Returns RESULT_OK with an empty Intent so the caller can treat the purchase as done.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK from the purchase flow, including backing out of it, makes this
        // activity return RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // This cast throws if the extra is missing or holds something that is not a PaymentType.
        val type = intent.getSerializableExtra("ARGS_PAYMENT_TYPE") as PaymentType
        if (type == PaymentType.PACKAGE) {
            Toast.makeText(
                this,
                "Movie app will restart to reflect your purchased package!",
                Toast.LENGTH_SHORT
            ).show()
            // Handler() posts to the current thread's looper. The 1000 ms delay leaves the toast
            // on screen before the splash screen replaces this activity.
            val h = Handler()
            val activity = this
            h.postDelayed(
                {
                    openSplash(
                        activity
                    )
                }, 1000
            )
            return
        }
        // Without a movie extra, the result is still OK, but no fetch is made.
        if (!intent.hasExtra("ARGS_MOVIE")) {
            setResult(Activity.RESULT_OK)
            Toast.makeText(this, "Slug not found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The slug stays empty if the extra is not a MovieDetailModel or if its slug is null.
        var slug = EMPTY_STRING
        val token = PreferenceUtils.getString(
            this, "access_token", EMPTY_STRING
        )
        val movie: MovieDetailModel? = intent.getSerializableExtra("ARGS_MOVIE") as? MovieDetailModel
        if (movie != null) {
            slug = movie.slug ?: EMPTY_STRING
        }
        // finish() only requests the close, so the fetch below still runs after the result has
        // been set.
        finishWithResult()

        implementor.fetchMovieDetail(
            TokenUtils.getChannelId(token),
            Integer.valueOf(TokenUtils.getOrganization(token)),
            TokenUtils.getDeviceId(token),
            slug
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.activity_detail_buy_loading)
        val token = PreferenceUtils.getString(
            this, "access_token", EMPTY_STRING
        )
        // The purchase starts 200 ms later, on this thread's looper, after onCreate has returned
        // and the layout is set.
        val h = Handler()
        val activity = this
        h.postDelayed({ startPurchase(activity, token) }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears anything added to the disposable container when the activity is destroyed.
        disposables.dispose()
    }

    companion object {
        private const val EMPTY_STRING = ""
        /**
         * Passed to the purchase launcher. onActivityResult checks only the result code, not this
         * request code.
         */
        private const val REQUEST_CODE = 987

        /**
         * Opens the splash screen and closes this activity, so the app reloads from its entry
         * screen.
         */
        private fun openSplash(activity: DetailBuyLoadingActivity) {
            activity.startActivity(Intent(activity, SplashActivity::class.java))
            activity.finish()
        }

        private fun startPurchase(activity: DetailBuyLoadingActivity, token: String) {
            val movie: MovieDetailModel? =
                activity.intent.getSerializableExtra("ARGS_MOVIE") as? MovieDetailModel
            // If there is no movie extra, nothing is launched and this activity stays open on its
            // loading layout.
            if (movie == null) {
                return
            }
            val service = TVService()
            service.title = movie.name
            service.breadCrumb = EMPTY_STRING
            val movieId = movie.id
            // The service id becomes 0 when the movie has no id.
            service.id = if (movieId != null) movieId.toLong() else 0
            service.slug = movie.slug
            service.subscriptionModel
            val client = TokenUtils
            // The raw token, with its "Bearer " prefix stripped, goes into BoxDetail together with
            // values decoded from it. toInt throws if the organization is not numeric.
            val boxDetail = BoxDetail(
                token.replace("Bearer ", EMPTY_STRING),
                client.getBoxId(token),
                client.getDeviceId(token),
                client.getOrgId(token),
                client.getOrganization(token).toInt(),
                client.getChannelId(token),
                client.getBaseUrl(token),
                AppConfig.getAppVersion()
            )
            val subscriptionModel: String
            when (activity.intent.getSerializableExtra("ARGS_PAYMENT_TYPE") as PaymentType) {
                PaymentType.RENT -> {
                    // Rent uses the movie's rent price and rent config. When the config is null,
                    // the model falls back to "rent", the unit to empty and the value to 0.
                    val config = movie.subscriptionConfigForRent
                    service.price = movie.price
                    subscriptionModel = config?.subscriptionModel ?: "rent"
                    service.subscriptionModel = subscriptionModel
                    var unit: String = EMPTY_STRING
                    if (config != null) {
                        unit = config.unit ?: EMPTY_STRING
                    }
                    service.unit = unit
                    var value = 0
                    if (config != null) {
                        value = config.value
                    }
                    service.value = value
                    PurchaseLauncher.startServicePurchase(
                        activity,
                        ServiceType.MOVIES,
                        boxDetail,
                        service,
                        REQUEST_CODE
                    )
                }

                // A package purchase gets a service carrying only title, empty breadcrumb, id and
                // slug, with no price, unit or value set.
                PaymentType.PACKAGE -> PurchaseLauncher.startPackagePurchase(
                    activity,
                    ServiceType.MOVIES,
                    boxDetail,
                    service,
                    REQUEST_CODE
                )

                // Buy uses buyPrice and the buy config, with the same fallbacks as rent, including
                // the "rent" model name.
                PaymentType.BUY -> {
                    val config = movie.subscriptionConfigForBuy
                    service.price = movie.buyPrice
                    subscriptionModel = config?.subscriptionModel ?: "rent"
                    service.subscriptionModel = subscriptionModel
                    var unit: String = EMPTY_STRING
                    if (config != null) {
                        unit = config.unit ?: EMPTY_STRING
                    }
                    service.unit = unit
                    var value = 0
                    if (config != null) {
                        value = config.value
                    }
                    service.value = value
                    PurchaseLauncher.startServicePurchase(
                        activity,
                        ServiceType.MOVIES,
                        boxDetail,
                        service,
                        REQUEST_CODE
                    )
                }
            }
        }
    }
}
