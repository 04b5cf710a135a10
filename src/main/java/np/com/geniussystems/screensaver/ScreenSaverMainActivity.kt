/*
 * Shows a full-screen image view and asks BackgroundImageManager for the "screen-saver" images. It
 * passes the base URL, token, reseller, serial and subscriber id taken from the launching intent.
 * nextBanner then cycles the images on a main-thread handler, showing one and rescheduling itself
 * each run. Any key press ends the activity, and onDestroy cancels the pending run.
 */
package np.com.geniussystems.screensaver

import android.lib.background.manager.helper.BackgroundImageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import coil.load

/**
 * The screen saver the home opens after the idle time: the reseller's screen-saver banners, one
 * after another every BANNER_SLIDER_TIME seconds, until any key is pressed.
 */
class ScreenSaverMainActivity : FragmentActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var imageView: ImageView
    private var images: List<String> = emptyList()
    private var index = 0

    private val nextBanner = object : Runnable {
        override fun run() {
            // With no images, the runnable returns without rescheduling, so the loop stops and the
            // screen stays blank.
            if (images.isEmpty()) return
            // The modulo wraps the slide show: with 3 images, index 3 shows images[0] again.
            imageView.load(images[index % images.size])
            // After advancing, the runnable reschedules itself after BANNER_SLIDER_TIME seconds,
            // 10 if absent and raised to at least 1. A value of 5 gives 5000 ms.
            index++
            handler.postDelayed(this, intent.getIntExtra("BANNER_SLIDER_TIME", 10).coerceAtLeast(1) * 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        setContentView(imageView)
        val token = intent.getStringExtra("TOKEN").orEmpty()
        BackgroundImageManager(
            this,
            intent.getStringExtra("RESOURCE_BASE_URL").orEmpty(),
            "screen-saver",
            token.replace("Bearer ", ""),
            intent.getStringExtra("RESELLER_ID").orEmpty(),
            intent.getStringExtra("SERIAL").orEmpty(),
            intent.getStringExtra("SUBSCRIBER_ID").orEmpty()
        ).loadImages { result ->
            images = result.getOrNull()?.images.orEmpty()
            // Posting to the main-looper handler makes the first banner run on the main thread,
            // where the image view is touched.
            handler.post(nextBanner)
        }
    }

    /**
     * Returning true consumes the key, so it does nothing beyond closing the screen saver.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Removing the pending run keeps it from firing after the activity is gone.
        handler.removeCallbacks(nextBanner)
        super.onDestroy()
    }
}
