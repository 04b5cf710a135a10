/*
 * Logs a subscriber in and caches the resulting tokens, service hosts and user details in
 * preferences. login first looks up the service hosts; it then either posts credentials through
 * performLogin or, for an existing session, goes straight to loadUserDetail. A successful
 * performLogin also ends in loadUserDetail. On a 401, loadUserDetail refreshes the token once. If
 * the refresh is rejected, the stored credentials are used to log in again. Results go to
 * whichever of the three listener fields a constructor set, plus the shared UserDetailModelRepo.
 * All calls share the stored context and retryCount.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter

import config.AppConfig
import android.content.Context
import android.content.Intent
import android.os.Build
import app.listener.UserDetailListener
import app.prefs.PrefsHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import de.LoginModel
import np.com.geniussystems.android.mobile.iptv.MainApp
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.view.LoginView
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.SessionExpiredActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.implementor.ISessionCallback
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo.SessionRepo
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.batabaran.response.ServicesItem
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.RefreshTokenModel
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.model.session.SessionResponse
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils as PrefUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Each constructor sets at most one receiver, so every callback below uses safe calls and silently
 * skips the receivers that stay null.
 */
public class LoginImplementor : LoginPresenter {
    private var loginView: LoginView? = null
    private var sessionCallback: ISessionCallback? = null
    private var newLogin: UserDetailListener? = null
    private var context: Context? = null
    /**
     * Counts token-refresh attempts made after a 401 from loadUserDetail. It goes back to 0 only
     * after a 200 user-detail response.
     */
    private var retryCount = 0

    constructor(loginView: LoginView, context: Context) {
        this.loginView = loginView
        this.context = context
    }

    constructor(newLogin: UserDetailListener, context: Context) {
        this.newLogin = newLogin
        this.context = context
    }

    /**
     * With no view or listener attached, results reach only preferences and UserDetailModelRepo.
     */
    constructor(context: Context) {
        this.context = context
    }

    constructor(sessionCallback: ISessionCallback?, context: Context) {
        this.sessionCallback = sessionCallback
        this.context = context
    }

    /**
     * Builds the refresh request from the stored refresh token plus the subscriber id and serial
     * decoded from the stored access token. The default "null" is used when no access token is
     * saved.
     */
    private fun refreshTokenAndRetry(username: String, resellerId: String) {
        // The refreshing flag stays set until the callback clears it on the next statement,
        // whatever the outcome.
        AppConfig.holder.setTokenRefreshing(true)
        val refreshModel = RefreshTokenModel(
            PrefUtils.getString(context!!, "refresh_token", ""),
            TokenUtils.getSubscriberId(PrefUtils.getString(context!!, "access_token", "null")))

        AppConfig.holder.client().authApi().refreshToken(
            false,
            TokenUtils.getSerial(PrefUtils.getString(context!!, "access_token", "null")),
            refreshModel) {

            AppConfig.holder.setTokenRefreshing(false)
            // A successful call alone is not enough; the body code must also be 200, otherwise
            // control falls to the final generic error.
            if (it.isSuccess() && (it.data() as ApiResponse<*>).getCode() == 200) {
                val loginResponse = (it.data() as ApiResponse<*>).getBody() as LoginResponse
                // The token is stored with its type prefix, so tokenType "Bearer" and accessToken
                // "abc" give "Bearer abc".
                PrefUtils.putString(context!!, "access_token", "${loginResponse.tokenType} ${loginResponse.accessToken}")
                PrefUtils.putString(context!!, "refresh_token", loginResponse.refreshToken)
                // Retries with the caller's arguments. retryCount is not reset here, so another
                // 401 from this retry ends in an error.
                loadUserDetail(username, resellerId)
            } else if (it.isError() && !(it.error() as APIError).isNetworkError()) {

                // Refresh failed: log in again with the stored credentials if there are any
                val context = MainApp.getAppContext()!!
                // These locals shadow the method parameters; the credentials come from the
                // application context where saveCredentials wrote them.
                val username =
                    PrefUtils.getString(context, "USERNAME_PREFS", "")
                val password =
                    PrefUtils.getString(context, "PASSWORD_PREFS", "")
                val accountId =
                    PrefUtils.getString(context, "account_id", "")
                val accountToken =
                    PrefUtils.getString(context, "account_token", "")
                val accountType =
                    PrefUtils.getString(context, "account_type", "")
                // The default of 0 means performLogin has never stored a reseller id, which blocks
                // the re-login below.
                val resellerId =
                    PrefUtils.getInt(this@LoginImplementor.context!!, "reseller_id", 0)

                // A re-login is tried only with a non-empty username and password and a non-zero
                // reseller id.
                if (!username.equals(
                        "",
                        ignoreCase = true
                    ) && resellerId != 0 &&
                    !password.equals("", ignoreCase = true)
                ) {

                    // The reseller id sent here is decoded from the stored access token, not the
                    // reseller_id preference checked just above.
                    val loginPostModel = UserLoginModel(
                        username,
                        password,
                        TokenUtils.getResellerId(
                            PrefUtils.getString(this@LoginImplementor.context!!, "access_token", "null")
                        ),
                        Build.ID,
                        accountId,
                        accountToken,
                        accountType
                    )

                    // On success performLogin stores fresh tokens and calls loadUserDetail again.
                    performLogin(loginPostModel)

                } else {
                    showError((it.error() as APIError).message())
                }
            } else {
                // Reached for network errors and non-200 successes. JSONObject("") throws, so
                // showError falls into its catch and reports "Could not fetch data".
                showError("")
            }
        }
    }

    /**
     * Expects a JSON error body with "message" and "code", and forwards them to the view and the
     * listener. A null message gives the generic text with code 1400. Any parse failure takes the
     * catch branch, which passes the exception text to the listener instead.
     */
    private fun showError(message: String?) {
        try {
            if (message != null) {
                val json = JSONObject(message)
                loginView?.showError(json.getString("message"))
                newLogin?.onUserEvent(json.getString("message"), json.getInt("code"))
                return
            }
            loginView?.showError("Could not fetch data")
            newLogin?.onUserEvent("Could not fetch data", 1400)
        } catch (e: Exception) {
            loginView?.showError("Could not fetch data")
            newLogin?.onUserEvent(e.localizedMessage, 1400)
        }
    }


    /**
     * Posts credentials. On success it stores both tokens and, for a UserLoginModel, saves the
     * credentials and continues to loadUserDetail. Errors are dispatched by HTTP code.
     */
    private fun performLogin(loginPostModel: LoginModel) {
        // Clears the stored FCM token before every login attempt.
        PrefUtils.putString(context!!, "fcm_token", "")

        AppConfig.holder.client().authApi().login(loginPostModel) {
            if (it.isSuccess()) {
                val response = (it.data() as ApiResponse<*>).getBody() as LoginResponse
                PrefUtils.putString(
                    context!!,
                    "access_token",
                    "${response.tokenType} ${response.accessToken}"
                )
                PrefUtils.putString(context!!, "refresh_token", response.refreshToken)
                // Only a UserLoginModel carries a reseller id, username and password. Any other
                // LoginModel stores its tokens but never loads user details.
                if (loginPostModel is UserLoginModel) {
                    // refreshTokenAndRetry checks this value before it falls back to a re-login.
                    PrefUtils.putInt(context!!, "reseller_id", loginPostModel.resellerId!!)

                    saveCredentials(
                        loginPostModel.resellerId!!,
                        loginPostModel.username!!,
                        loginPostModel.password!!
                    )

                    // Marks that a session exists; loadUserDetail writes the same marker after a
                    // 200.
                    PrefUtils.putString(context!!, "session", "session")
                    loadUserDetail(
                        loginPostModel.username!!,
                        loginPostModel.resellerId.toString()
                    )
                }


            } else if (it.isError()) {
                val apiError : APIError = it.error() as APIError

                when (apiError.code()) {
                    // The error body is parsed as a SessionResponse. Its sessions are published to
                    // SessionRepo before SessionExpiredActivity is started.
                    400 -> {
                        loginView?.hideLoading()
                        val errData = (it.error() as APIError).message()
                        val gson = Gson()
                        val response = gson.fromJson(errData, SessionResponse::class.java)

                        SessionRepo.getSessions().value = response.sessionModel
                        val intent = Intent(context, SessionExpiredActivity::class.java)
                        context?.startActivity(intent)


                    }
                    // Signs the Google client out when a client id resource is available, then
                    // shows the error. Exceptions in this branch are swallowed.
                    500 -> {
                        try {
                            val clientId = context?.getString(R.string.google_client_id)
                            var gso : GoogleSignInOptions ?= null
                            if (clientId != null) {
                                gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .requestIdToken(clientId)
                                    .build()
                            }
                            val mGoogleSignInClient = if (gso != null) GoogleSignIn.getClient(context!!, gso) else null
                            if (mGoogleSignInClient != null) {
                                mGoogleSignInClient.signOut()
                            }
                            showError((it.error() as APIError).message())
                        } catch (e: Exception) {
                        }
                    }
                    // A 422 produces no feedback at all.
                    422 -> {}
                    else -> {
                        // Network errors in the default branch are not reported.
                        if (!apiError.isNetworkError()) {
                            showError(apiError.message())
                        }
                    }
                }

            }
        }
    }

    /**
     * Writes to the application context rather than the stored context. The re-login in
     * refreshTokenAndRetry reads these values back.
     */
    private fun saveCredentials(resellerId: Int, username: String, password: String) {
        val mContext: Context = MainApp.getAppContext()!!
        PrefUtils.putInt(mContext, "RESELLER_PREFS", resellerId)
        PrefUtils.putString(mContext, "USERNAME_PREFS", username)
        PrefUtils.putString(mContext, "PASSWORD_PREFS", password)
    }

    /**
     * Fetches the user's details. After a 200 it caches many fields, publishes the model and
     * notifies every attached receiver. A 401 triggers at most one token refresh.
     */
    override fun loadUserDetail(username: String?, resellerId: String?) {

        // A null argument becomes the string "null" through toString.
        AppConfig.holder.client().userService().getUserDetail(
            username.toString(),
            resellerId.toString()
        ) {

            if (it.isSuccess()) {
                // Loading is hidden for any successful call, including 204 and other codes that
                // then show the generic error.
                loginView?.hideLoading()
                when ((it.data() as ApiResponse<*>).getCode()) {
                    HttpURLConnection.HTTP_OK -> {
                        // This assignment first initialises the lateinit field; reading it before
                        // a 200 here throws.
                        userDetailModel = (it.data() as ApiResponse<*>).getBody() as UserDetailModel
                        retryCount = 0

                        context?.let { context ->
                            PreferenceHelper.saveUserDetails(
                                context,
                                userDetailModel
                            )
                            PrefUtils.putInt(
                                context,
                                "RESELLER_ID_PREFS",
                                userDetailModel.reseller.resellerId
                            )
                            PrefUtils.putInt(
                                context,
                                "SUBSCRIBER_ID_PREFS",
                                userDetailModel.userModel.id
                            )
                            // Serial and STB id are decoded from the stored access token, so the
                            // current token must be stored before this call.
                            PrefUtils.putString(
                                context,
                                "SERIAL_PREFS",
                                TokenUtils.getSerial(
                                    PrefUtils.getString(
                                        context,
                                        "access_token",
                                        "null"
                                    )
                                )
                            )
                            PrefUtils.putString(
                                context,
                                "RESELLER_PREFS",
                                userDetailModel.reseller.resellerUserName
                            )
                            PrefUtils.putString(
                                context,
                                "USER_DISTRICT_NAME",
                                userDetailModel.userModel.district
                            )
                            PrefUtils.putInt(
                                context,
                                "SUBSCRIBER_STB_ID_PREFS",
                                Integer.parseInt(
                                    TokenUtils.getStbId(
                                        PrefUtils.getString(
                                            context,
                                            "access_token",
                                            "null"
                                        )
                                    )
                                )
                            )
                            PrefUtils.putString(context, "USERNAME_PREFS", userDetailModel.username)
                            PrefUtils.putString(
                                context,
                                "FULLNAME_PREFS",
                                "${userDetailModel.userModel.fname} ${userDetailModel.userModel.lname}"
                            )
                        }
                        // The repo is updated before the listeners, so observers and callbacks all
                        // see the same model.
                        UserDetailModelRepo.getUserDetailModel().value = userDetailModel
                        loginView?.onUserDetailReceived(userDetailModel)
                        sessionCallback?.onUserDetailLoaded(userDetailModel)
                        newLogin?.onUserDetails(userDetailModel)
                        PrefUtils.putString(context!!, "session", "session")

                    }
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        // A 204 carries no model, so the generic "Could not fetch data" is shown.
                        showError(null)
                    }
                    else -> {
                        showError(null)
                    }
                }

            } else if (it.isError()) {

                // Branches are checked in order: 401, then 403, then network failure, then
                // everything else.
                when{
                    (it.error() as APIError).code() == 401 -> {

                        // Refresh the token once before giving up
                        if(retryCount == 1){
                            showError((it.error() as APIError).message())
                        }else{
                            if(context!=null){
                                if(PrefUtils.getString(context!!, "refresh_token", "")!=""){
                                    refreshTokenAndRetry(username.toString(), resellerId.toString())
                                } else {
                                    loginView?.hideLoading()
                                    showError((it.error() as APIError).message())
                                }
                            }
                            // The count also rises when no refresh was possible.
                            retryCount+=1
                        }
                    }
                    (it.error() as APIError).code() == 403 -> {
                        // Only the view is told about a 403; the other receivers get nothing.
                        loginView?.handleApiError((it.error() as APIError).code() ,(it.error() as APIError).message())
                    }
                    (it.error() as APIError).isNetworkError() -> {
                        loginView?.noInternetConnection()
                    }
                    else -> {
                        showError((it.error() as APIError).message())
                    }
                }

            }
        }


    }

    /**
     * Looks up the service hosts first, because the auth and resource base URLs stored from that
     * response are needed before logging in or loading details.
     */
    override fun login(
        resellerId: Int,
        username: String?,
        password: String,
        accountId: String?,
        accountToken: String?,
        accountType: String?,
        isExistingSession: Boolean,
        skipCache: Boolean
    ) {
        // The directory key joins username and reseller id, so "user1" with reseller 12 gives
        // "user1-12".
        val version = "${username}-${resellerId}"

        AppConfig.holder.client().batabaranService()
            .getServices(
                version,
                "https://btbn.iptv.example/"
            ) {
                if (it.isSuccess()) {
                    val batabaran: Batabaran =
                        (it.data() as ApiResponse<*>).getBody() as Batabaran
                    val allHosts: List<ServicesItem> = batabaran.services!!
                    val resourceHost =
                        allHosts.firstOrNull { it.name == "resources" }
                    val authHots = allHosts.firstOrNull { it.name == "auth" }
                    val parserHost =
                        allHosts.firstOrNull { it.name == "parse" }
                    // The TRP host, under the name the home's setupTrp reads.
                    allHosts.firstOrNull { it.name == "trp" }?.let { PrefUtils.putString(context!!, "trp", it.baseUrl) }
                    // The resource and auth hosts must both be present. If either is missing,
                    // nothing further happens and no receiver is told.
                    if (resourceHost != null) {
                        PrefUtils.putString(
                            context!!,
                            "RESOURCE_URL",
                            resourceHost.baseUrl
                        )
                        if (authHots != null) {
                            PrefsHelper.saveSetting(
                                context!!,
                                "RESOURCE_AUTH_BASE_URL",
                                authHots.baseUrl
                            )

                            // An existing session skips the credential post and only reloads user
                            // details with the stored token.
                            if(isExistingSession){
                                loadUserDetail(username!!, resellerId.toString())
                            }else{
                                performLogin(
                                    UserLoginModel(
                                        username!!, password, resellerId, Build.ID,
                                        accountId, accountToken, accountType
                                    )
                                )
                            }

                        }
                    }

                } else if (it.isError()) {
                    if(isExistingSession){
                        // With skipCache set, a failed lookup for an existing session produces no
                        // callback at all.
                        if(!skipCache){
                            if(context!=null){
                                // Fall back to the cached user details
                                val userDetailModel = PreferenceHelper.getUserDetails(context!!)

                                if(userDetailModel!=null){
                                    UserDetailModelRepo.getUserDetailModel().value = userDetailModel
                                }

                                // The cached model goes to the view when both exist; otherwise the
                                // progress indicator is hidden.
                                if(userDetailModel!=null && loginView!=null){
                                    loginView?.onUserDetailReceived(userDetailModel)
                                }
                                else{
                                    loginView?.hideProgress()
                                }
                            }else{
                                loginView?.hideProgress()
                            }
                        }

                    }else{
                        // For a new login the lookup error goes straight to the view without JSON
                        // parsing.
                        loginView?.hideLoading()
                        loginView?.showError((it.error() as APIError).message())
                    }

                }
            }

    }

    /**
     * Fetches the login-method groups and stores the body, re-serialised to JSON, under
     * "auth_modes". On error the key is cleared to empty and a message bar of type 1 is shown. A
     * successful call with a non-200 code changes nothing.
     */
    override fun loadLoginMethods() {

        AppConfig.holder.client().resourceService().getAuthModes("https://resources.iptv.example/public/auth/v1/login-method-groups/") {
            if (it.isSuccess() && (it.data() as ApiResponse<*>).getCode() == HttpURLConnection.HTTP_OK) {
                val data = (it.data() as ApiResponse<*>).getBody()
                val gson: Gson = Gson()
                // Gson turns the already-parsed body back into a JSON string so it can be kept as
                // a single preference value.
                val authLogin = gson.toJson(data)

                PrefUtils.putString(context!!, "auth_modes", authLogin)
                loginView?.showProgress()

            } else if (it.isError()) {
                loginView?.showMessageBar(
                    1,
                    (it.error() as APIError).message()
                )
                PrefUtils.putString(context!!, "auth_modes", "")
            }
        }
    }

    /**
     * Holds the last model from a 200 user-detail response; it stays uninitialised until then.
     */
    lateinit var userDetailModel: UserDetailModel
}
