/*
 * An image view that fetches an ad description, loads its image URL with Coil and shows itself
 * when the image arrives unless hide was called. The description comes either from the server,
 * using the ConfigHolder settings and adUnitId, or from Main.fetchAdsUrl when loadAd gets an image
 * URL. Every coroutine runs on the main dispatcher under one parent job, which is cancelled on
 * detach. Each loadAd call makes a child job, and start, onComplete and autoRefresh all launch
 * under it.
 */
package np.com.geniussystems.android.adsdk.lib

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.auth0.android.jwt.JWT
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.adsdk.lib.model.AdsDisplayResponse

class AdView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), CoroutineScope {
    /**
     * Set by hide and reset by every start; showIfVisible only shows the view while it is false.
     */
    var hideCalled = false
    /**
     * Only one refresh loop is kept: autoRefresh cancels the previous one before launching a new
     * one, and hide cancels it.
     */
    var autoRefreshJob: Job? = null

    // the listener is never stored, so it always reads as null
    var adListener: AdsSdkMarker?
        get() = null
        set(value) {}
    /**
     * Cleared at each start, then read by the image listener when a load succeeds.
     */
    private var adResponse: AdsDisplayResponse? = null
    /**
     * Filled from the adUnitId XML attribute when present; start reads it for server fetches, and
     * its exceptions are caught there.
     */
    lateinit var adUnitId: String
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * When false, onComplete skips sending the impression.
     */
    var needImpressionCall: Boolean = true

    /**
     * ImageDecoderDecoder on API 28 and up, GifDecoder below, so animated ads decode on both.
     */
    private val imageLoader = ImageLoader.Builder(context)
        .components {
            if (Build.VERSION.SDK_INT >= 28) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AdView, 0, 0).apply {
            try {
                getString(R.styleable.AdView_adUnitId)?.let { adUnitId = it }

            } finally {
                // Runs in finally so the TypedArray is returned even if reading fails.
                recycle()
            }
        }
    }

    fun setListener(adListener: AdsSdkMarker) {
        this.adListener = adListener
    }

    private fun autoRefresh(loadJob: Job, token: String?, imageUrl: String?) {
        autoRefreshJob?.cancel()
        // Refresh waits 80% of the time left before the token expires; for example, 10 minutes
        // left gives 480000 ms. A null token, no expiry or a past expiry gives 300000 ms.
        val nextRefreshTime = token?.let {
            val refreshDelayMs = JWT(it).expiresAt?.time?.let {
                var result = ((it - System.currentTimeMillis()) * 0.8).toLong()
                if (result < 0L) {
                    result = 5 * 60 * 1000L
                }
                result
            }
            refreshDelayMs ?: (5 * 60 * 1000L)
        } ?: (5 * 60 * 1000L)

        // A successful refresh calls autoRefresh again, which cancels this loop and starts one
        // timed from the new token. The loop only keeps its old delay while fetches return no URL.
        autoRefreshJob = launch(loadJob) {
            delay(nextRefreshTime)
            while (true) {
                start(loadJob, imageUrl)
                delay(nextRefreshTime)
            }
        }
    }

    private fun onComplete(loadJob: Job, response: AdsDisplayResponse) {
        // Exceptions from the impression call are caught and printed, so they don't cancel
        // loadJob.
        launch(loadJob) {
            response.impressionUrl()?.let {
                if (it.isNotBlank()) {
                    //Make impression required call.
                    try {
                        if (needImpressionCall) Main.sendImpression(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Lets a late image load show the view without undoing an earlier hide.
     */
    fun showIfVisible() {
        if (hideCalled.not()) {
            visibility = VISIBLE
        }
    }

    private fun start(loadJob: Job, imageUrl: String?) {
        // Resetting here lets a new load show the view again after hide.
        hideCalled = false
        adResponse = null
            launch(loadJob) {
                try {
                    adResponse = imageUrl?.let {
                        Main.fetchAdsUrl(imageUrl)
                    } ?: run {
                        // A missing config throws, and the catch below handles it.
                        val apiConfig = ConfigHolder.getConfig()?.apiConfig ?: throw UninitializedPropertyAccessException()
                        val userConfig = ConfigHolder.getConfig()?.userConfig ?: throw UninitializedPropertyAccessException()
                        Main.fetchAds(
                            apiConfig.baseURL, apiConfig.token,
                            adUnitId,
                            userConfig.reseller,
                            userConfig.stb, userConfig.subscriber
                        )
                    }
                    val adUrl = adResponse?.url

                    // With no URL, nothing is loaded and no refresh is scheduled from here.
                    if (null == adUrl) {
                        adListener
                    } else {
                        val imageRequest = ImageRequest.Builder(context)
                            .data(adUrl)
                            .target(this@AdView)

                        imageRequest.allowHardware(true)

                        imageRequest.listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {
                                super.onStart(request)
                            }

                            override fun onCancel(request: ImageRequest) {
                                super.onCancel(request)
                            }

                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                super.onError(request, result)
                                adListener
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                super.onSuccess(request, result)
                                showIfVisible()
                                adResponse?.let { adResponse -> onComplete(loadJob, adResponse) }
                                adListener
                            }
                        })
                        imageLoader.enqueue(imageRequest.build())
                        // Scheduled right after queueing, so refresh runs even if the image load
                        // fails.
                        autoRefresh(loadJob, adResponse?.token(), imageUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    adListener

                }
            }
    }

    fun hide() {
        hideCalled = true
        // INVISIBLE keeps the view's layout space.
        visibility = INVISIBLE
        autoRefreshJob?.cancel()
    }

    /*
    if imageUrl is given system skips fetching ads from server and displays image located at imageUrl
     */
    fun loadAd(imageUrl: String? = null) {
        // Child of job, so detaching cancels every load. Earlier loads are not cancelled here.
        val loadJob: Job = Job(job)
        launch(loadJob) {
            try {
                if (loadJob.isActive.not()) return@launch //check for cancellation, if job is cancelled returns from this scope
                start(loadJob, imageUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                adListener
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends all pending fetches, impression calls and refresh loops started by this view.
        job.cancel() //cancel the coroutine job.

    }
}
