package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context
import android.util.Base64

import config.AppConfigHolder

import org.json.JSONObject

/**
 * Reads the claims of the stored access token ("Bearer <JWT>"): who the user is, under which
 * reseller and organization, on which set-top box. A token that does not parse reads as empty
 * claims.
 */
object TokenUtils {
    /**
     * Gives the client the application context, from which its requests read the stored token.
     */
    fun init(context: Context) {
        AppConfigHolder.context = context.applicationContext
    }

    /** The token's claims; empty when it is not a JWT. */
    fun claims(token: String?): JSONObject {
        return try {
            val jwt = token.orEmpty().trim().substringAfterLast(' ')
            val payload = jwt.split('.')[1]
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8))
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * The token itself, without its "Bearer " scheme.
     */
    fun getUserToken(token: String?): String = token.orEmpty().trim().substringAfterLast(' ')

    fun getUserId(token: String?): Int = claims(token).optInt("user_id", 0)

    fun getProfileId(token: String?): Int = claims(token).optInt("profile_id", 0)

    fun getLoginId(token: String?): String = claims(token).optString("login_id", "")

    fun getUsername(token: String?): String = claims(token).optString("username", "")

    fun getOrganizationId(token: String?): String = claims(token).optString("organization_id", "")

    /** The purchase and movie detail calls' names for the token's claims: the box is its serial. */
    fun getBoxId(token: String?): String = getSerial(token)

    fun getDeviceId(token: String?): String = getStbId(token)

    fun getOrgId(token: String?): String = getUsername(token)

    fun getOrganization(token: String?): String = getResellerId(token).toString()

    fun getChannelId(token: String?): String = claims(token).optString("reseller_name", "")

    fun getBaseUrl(token: String?): String = AppConfigHolder.resourcesBaseUrl

    fun getSubscriberId(token: String?): Int = claims(token).optInt("subscriber_id", 0)

    fun getSerial(token: String?): String = claims(token).optString("serial", "")

    fun getResellerId(token: String?): Int = claims(token).optInt("reseller_id", 0)

    fun getStbId(token: String?): String = claims(token).optString("stb_id", "0")

    /** The reseller id that the notification calls are addressed to. */
    fun extractId(token: String?): Int = getResellerId(token)

    /** The subscriber id, as the notification calls take it. */
    fun extractKey(token: String?): String = getSubscriberId(token).toString()

    /** The set-top box serial. */
    fun extractValue(token: String?): String = getSerial(token)
}
