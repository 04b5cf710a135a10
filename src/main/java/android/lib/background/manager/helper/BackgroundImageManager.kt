package android.lib.background.manager.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import config.AppConfigHolder
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The images the reseller sets for one place of the app (a background type such as the splash,
 * the watermark or the live TV background), fetched from the resources server for this
 * subscriber's box. The result arrives on the main thread.
 */
class BackgroundImageManager(
    context: Context,
    private val baseUrl: String,
    private val type: String,
    private val apiKey: String,
    private val resellerId: String,
    private val serial: String,
    private val subscriberId: String
) {
    class BackgroundManagerResult(val images: List<String>)

    class BackgroundImage(val imageUrl: String?)

    /** The images as a list, fetched once the first observer starts watching. */
    val imageList: LiveData<List<BackgroundImage?>> = object : LiveData<List<BackgroundImage?>>() {
        private var requested = false

        override fun onActive() {
            if (requested) return
            requested = true
            loadImages { result ->
                result.getOrNull()?.let { value = it.images.map { url -> BackgroundImage(url) } }
            }
        }
    }

    fun loadImages(callback: (Result<BackgroundManagerResult>) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        thread(name = "background-images") {
            val result = runCatching { fetch() }
            main.post { callback(result) }
        }
    }

    private fun fetch(): BackgroundManagerResult {
        val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        val url = AppConfigHolder.resolve(
            "${base}reseller/background/v2/namespaces/$resellerId/subscribers/$subscriberId/stbs/$serial/backgrounds/$type"
        )
        val request = Request.Builder().url(url).header("Authorization", "Bearer $apiKey").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("backgrounds $type: HTTP ${response.code}")
            val body = JsonParser.parseString(response.body?.string() ?: "")
            val items = if (body.isJsonArray) body.asJsonArray.toList() else listOf(body)
            return BackgroundManagerResult(items.mapNotNull { image(it) })
        }
    }

    private fun image(item: JsonElement): String? {
        if (!item.isJsonObject) return null
        val image = item.asJsonObject.get("image")
        return if (image == null || image.isJsonNull) null else image.asString
    }

    private companion object {
        val client = OkHttpClient()
    }
}
