/*
 * Holds one ad display result that Gson fills from the JSON keys named in SerializedName. Every
 * field is nullable and defaults to null, so a missing key leaves its field null. The helpers pick
 * the first entry in pixels whose type matches, ignoring case, and return its URL.
 */
package np.com.geniussystems.android.adsdk.lib.model

import android.net.Uri

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import sc.Pixel

@Keep
data class AdsDisplayResponse(

  @SerializedName("advertiser")
  val advertiser: String? = null,
  @SerializedName("clearingPriceUSD")
  val clearingPriceUSD: Double? = null,
  @SerializedName("adId")
  val adId: String? = null,
  @SerializedName("pixels")
  val pixels: List<Pixel?>? = null,
  @SerializedName("clearingPriceSupplyCUR")
  val clearingPriceSupplyCUR: Int? = null,
  @SerializedName("clearingPrice")
  val clearingPrice: Int? = null,
  @SerializedName("type")
  val type: String? = null,
  @SerializedName("clickThrough")
  val clickThrough: String? = null,
  @SerializedName("demand")
  val demand: String? = null,
  @SerializedName("bidPrice")
  val bidPrice: Int? = null,
  @SerializedName("url")
  val url: String? = null
) {
  fun clickUrl(): String? {
    // A null entry or null type compares unequal to true and is skipped, so the result is null
    // only if no click pixel exists or its URL is null.
    return pixels?.firstOrNull { it?.type()?.equals("click", true) == true }?.url()
  }

  fun impressionUrl(): String? {
    return pixels?.firstOrNull { it?.type()?.equals("impression", true) == true }?.url()
  }

  /**
   * Reads query parameter t from the first click pixel URL: a URL ending in ?t=abc gives abc, and
   * a missing pixel or missing t gives null.
   */
  fun token(): String? {
    val url = pixels?.firstOrNull { it?.type()?.equals("click", true) == true }?.url()
    return url?.let { Uri.parse(it).getQueryParameter("t") }
  }
}
