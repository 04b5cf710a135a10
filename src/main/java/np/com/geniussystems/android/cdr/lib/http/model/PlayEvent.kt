/*
 * One play event sent to the CDR server for a video, with its session, quality and viewer profile;
 * @SerializedName sets each JSON key.
 */
package np.com.geniussystems.android.cdr.lib.http.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike ZenOCXConfig, the profile fields here are non-null, so the caller must supply every
 * value.
 */
@Keep
data class PlayEvent(
    @SerializedName("event_type") val eventType: String,
    @SerializedName("duration") val duration: Int,
    @SerializedName("quality") val quality: String?,
    @SerializedName("subscriber_id") val subscriberId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("video_id") val videoId: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("city") val city: String,
    @SerializedName("device_os") val deviceOS: String,
    @SerializedName("language") val language: String,
    @SerializedName("random_number") val randomNumber: Int,
    @SerializedName("age") val age: Int,
    @SerializedName("device_make") val deviceMake: String
)
