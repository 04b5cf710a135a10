package usecase

import android.content.Context
import config.AppConfigHolder
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

/**
 * The signed-in session as the catalogue sees it: the access token the login stored and the
 * claims it carries (user, subscriber, reseller, set-top box). Values are read on every call, so a
 * later sign-in is seen at once.
 */
@Singleton
class AppUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private fun storedToken(): String = PreferenceUtils.getString(context, "access_token", "")

    /** The access token without its "Bearer " scheme. */
    fun getAccessToken(): String = TokenUtils.getUserToken(storedToken())

    /** The app's version name. */
    fun getAppKey(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    /** The server the catalogue was started against. */
    fun getCurrentUrl(): String = getBaseUrl()

    /** The server that answers service discovery (btbn). */
    fun getBaseUrl(): String = AppConfigHolder.authBaseUrl

    /** The box's serial: the id service discovery is asked for and the fingerprint shows. */
    fun getDeviceId(): String = TokenUtils.getSerial(storedToken())

    fun getUserId(): String = TokenUtils.getUserId(storedToken()).toString()

    /** The subscriber's login, which the catalogue's paths name the subscriber by. */
    fun getUsername(): String = TokenUtils.getUsername(storedToken())

    fun getSubscriberId(): String = TokenUtils.getSubscriberId(storedToken()).toString()

    fun getResellerId(): Int = TokenUtils.getResellerId(storedToken())

    fun appId(): String = context.packageName

    fun appName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The organization the box is signed in under. */
    fun clientId(): String = TokenUtils.getOrganizationId(storedToken())

    /** The app's version code. */
    fun appCode(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()

    /** The subscriber as the package and wallet APIs name it. */
    fun getCustomerId(): String = getSubscriberId()

    /** The server the account's payments return to. */
    fun getAppUrl(): String = getBaseUrl()

    /** The app's type as the payment API counts it: 1 for the set-top box app. */
    fun getAppType(): Int = 1

    /** The language of the device, which the payment pages are shown in. */
    fun getLanguage(): String = java.util.Locale.getDefault().language
}
