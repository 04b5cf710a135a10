/*
 * Describes one channel entry, which Gson reads from JSON keys named like the fields. All fields
 * except uid and category have defaults.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class ChannelData constructor(
    val uid: String,
    @SerializedName("category")
    val category: String?,
    @SerializedName("service")
    val service: Int?=-1,
    @SerializedName("order")
    val order: Int?=-1,
    @SerializedName("status")
    var status: Boolean?=false,
    @SerializedName("icon")
    val icon: String?="",
    @SerializedName("limit")
    val limit: Int?=20,
    @SerializedName("reseller")
    val reseller: Int?=-1,
    @SerializedName("hardCodedFlag")
    val hardCodedFlag: String ?="",
    @SerializedName("cid")
    val cid: Int? =-1
):Serializable
