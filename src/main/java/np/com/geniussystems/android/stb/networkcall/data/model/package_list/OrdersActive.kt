/*
 * Holds one page of a paginated list of purchased packages as read from JSON by Gson, which maps
 * each key named in SerializedName onto its field; data carries the page's items and the other
 * fields describe the page position, bounds and links.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.package_list

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class. Every parameter has a default,
 * so data starts as an empty list and total as zero.
 */
@Keep
data class OrdersActive(

	@field:SerializedName("current_page")
	var currentPage: Int? = null,

	@field:SerializedName("data")
	var data: ArrayList<PurchasedPackage> = arrayListOf(),

	@field:SerializedName("first_page_url")
	var firstPageUrl: String? = null,

	@field:SerializedName("from")
	var from: Int? = null,

	@field:SerializedName("last_page")
	var lastPage: Int? = null,

	@field:SerializedName("last_page_url")
	var lastPageUrl: String? = null,

	@field:SerializedName("next_page_url")
	var nextPageUrl: String? = null,

	@field:SerializedName("path")
	var path: String? = null,

	@field:SerializedName("per_page")
	var perPage: String? = null,

	@field:SerializedName("prev_page_url")
	var prevPageUrl: String? = null,

	@field:SerializedName("to")
	var to: Int? = null,

	@field:SerializedName("total")
	var total: Int = 0
)
