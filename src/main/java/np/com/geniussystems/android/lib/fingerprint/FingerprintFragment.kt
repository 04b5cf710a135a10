/*
 * Fingerprint.show creates the fragment through newInstance with its config. Once the view exists,
 * the settings are fetched on IO inside the view's lifecycle scope. Back on the main thread,
 * showOnce starts a Handler cycle of show, hide and reschedule. onDestroyView stops that cycle.
 */
package np.com.geniussystems.android.lib.fingerprint

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.AppConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.lib.fingerprint.network.config.NetworkConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.random.Random

/**
 * Fetches the fingerprint settings (settings/ott_fingerprint: status, duration, interval) and,
 * while status is 1, shows the box's id at a random place for duration seconds every interval
 * seconds.
 */
class FingerprintFragment : Fragment() {
    /**
     * Set by newInstance or setConfig, not kept in arguments, so a fragment recreated by the
     * system has no config and fetches nothing.
     */
    private var config: NetworkConfig? = null
    private var label: TextView? = null
    private var durationMs = 0L
    private var intervalMs = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val showRunnable = Runnable { showOnce() }
    private val hideRunnable = Runnable { label?.visibility = View.GONE }

    fun setConfig(config: NetworkConfig) {
        this.config = config
        // Only updates the shown id; the schedule from the first fetch stays as it was.
        label?.text = config.deviceId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val text = TextView(inflater.context)
        text.setTextColor(Color.WHITE)
        // Semi-transparent black behind white text keeps the id readable over any picture.
        text.setBackgroundColor(0x99000000.toInt())
        text.setPadding(12, 6, 12, 6)
        text.visibility = View.GONE
        text.text = config?.deviceId
        // Top-start gravity makes showOnce's translations offsets from the container's corner.
        root.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        label = text
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = config ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed fetch gives null, which ends the coroutine without showing anything.
            val settings = withContext(Dispatchers.IO) { fetchSettings(config) } ?: return@launch
            // A missing status, or any value but 1, leaves the overlay hidden.
            if (settings.get("status")?.asInt != 1) return@launch
            // Seconds become milliseconds: a duration of 5 gives 5000.
            durationMs = (settings.get("duration")?.asLong ?: 0L) * 1000
            intervalMs = (settings.get("interval")?.asLong ?: 0L) * 1000
            // A zero duration never shows the id.
            if (durationMs > 0) showOnce()
        }
    }

    /**
     * Any exception, including a body that is not a JSON object, yields null.
     */
    private fun fetchSettings(config: NetworkConfig): JsonObject? = try {
        val base = if (config.baseUrl.endsWith("/")) config.baseUrl else config.baseUrl + "/"
        val request = Request.Builder().url(AppConfigHolder.resolve(base + "settings/ott_fingerprint"))
            .header("Authorization", "Bearer " + config.token).build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) null else JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
        }
    } catch (e: Exception) {
        null
    }

    /** Shows the id at a random place, hides it after the duration and plans the next showing. */
    private fun showOnce() {
        val text = label ?: return
        val parent = text.parent as? View ?: return
        // Measured unconstrained so its size is known before placing it, even while GONE.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Keeps the label inside the parent: with the parent 1920 wide and the label 200, x falls
        // in 0..1719. maxOf(1, …) keeps nextInt from failing when the parent is not laid out or is
        // no wider than the label.
        text.translationX = Random.nextInt(maxOf(1, parent.width - text.measuredWidth)).toFloat()
        text.translationY = Random.nextInt(maxOf(1, parent.height - text.measuredHeight)).toFloat()
        text.visibility = View.VISIBLE
        // The hide and the next showing are timed from the same moment: with a 5 s duration and a
        // 30 s interval, the id shows for 5 s of every 30 s.
        handler.postDelayed(hideRunnable, durationMs)
        // A zero interval means a single showing.
        if (intervalMs > 0) handler.postDelayed(showRunnable, intervalMs)
    }

    override fun onDestroyView() {
        // Clears pending posts so none run after the view is gone; the null label makes a late
        // showOnce return early.
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        label = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(config: NetworkConfig): FingerprintFragment = FingerprintFragment().also { it.config = config }
    }
}
