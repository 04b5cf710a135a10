/*
 * Builds a WebView as the whole screen and loads the URL passed under LinkExtras.key(). It
 * finishes at once when that extra is missing or blank. Back steps through the page's history
 * before it leaves.
 */
package np.com.androidtv.ui.notification

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

/**
 * Shows the page a notification links to (its "market", "app" and "url" links) inside the app.
 */
class LinkActivity : FragmentActivity() {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // A default WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView?.webViewClient = WebViewClient()
        setContentView(webView)

        val url = intent.getStringExtra(LinkExtras.key())
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        webView?.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // canGoBack is false on the first page, so back there closes the activity.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    object LinkExtras {
        fun key(): String = "link_url"
    }
}
