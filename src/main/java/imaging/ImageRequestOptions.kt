package imaging

import com.bumptech.glide.request.RequestOptions
import np.com.geniussystems.android.mobile.iptv.R

/** The card images' request options: the placeholder while loading and on error. */
object ImageRequestOptions {
    fun create(): RequestOptions = RequestOptions()
        .placeholder(R.drawable.placeholder)
        .error(R.drawable.placeholder)
}
