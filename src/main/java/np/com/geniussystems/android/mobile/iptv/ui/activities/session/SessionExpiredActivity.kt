/*
 * Shows the session-expired screen and logs the user back in with the UserLoginModel passed in the
 * launching intent. init sends the back key to NewLoginActivity and wires the button to
 * reloginByLoginType. It also bolds a phrase in the message and shows a QR code and any sessions
 * held in SessionRepo. reloginByLoginType picks one of three auth calls by loginType. A success
 * goes to onLoginResponse, which stores tokens and credentials and asks the login presenter for
 * user details. onUserDetailLoaded, the override that receives user details, registers the device
 * and opens TVMainActivity. Failures hide loading and toast a message, and a 401 also leaves for
 * NewLoginActivity.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.session

import config.AppConfig
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.zxing.BarcodeFormat
import np.com.androidtv.BaseActivity
import np.com.androidtv.NewLoginActivity
import np.com.androidtv.main.TVMainActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivitySessionExpiredBinding
import np.com.geniussystems.android.mobile.iptv.parseapi.presenter.ParseImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginPresenter
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.adapter.SessionAdapter
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.implementor.ISessionCallback
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo.SessionRepo
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.model.session.SessionModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpValidationModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.optinput.OtpValidateRequestModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils as JwtUtils
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.json.JSONObject
import qrcode.BarcodeBitmapGenerator

class SessionExpiredActivity : BaseActivity(), ISessionCallback {

    /**
     * Assigned only in getLayout; any access before that throws
     * UninitializedPropertyAccessException, so views can be reached only after the layout is
     * inflated.
     */
    lateinit var binding: ActivitySessionExpiredBinding
    /**
     * Read from the launching intent in init; while it stays null, reloginByLoginType does
     * nothing, not even show loading.
     */
    private var userLoginModel: UserLoginModel? = null
    /**
     * Created eagerly with this activity as both arguments; onLoginResponse uses it to load user
     * details after the tokens are saved.
     */
    private var loginPresenter: LoginPresenter = LoginImplementor(this, this)

    /**
     * Button entry point; it hands straight to reloginByLoginType.
     */
    fun relogin(isFromCancel: Boolean) {
        reloginByLoginType()
    }

    /**
     * Encodes a fixed string as a 150 by 150 QR bitmap. Any generator exception is printed and
     * null is returned, which init turns into hiding the QR image and its caption.
     */
    fun generateQrCode(): Bitmap? {
        val data =
            "https://stream-portal.example/?type=session"

        var bmp: Bitmap? = null

        try {
            bmp = BarcodeBitmapGenerator().createBitmap(
                data,
                BarcodeFormat.QR_CODE, 150, 150
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bmp
    }

    /**
     * Leaves for NewLoginActivity. CLEAR_TOP drops activities above an existing instance in the
     * task, and finish removes this screen so back cannot return to it. Used by the back key and
     * by a 401 reply.
     */
    fun openNewLogin() {
        val intent: Intent
        intent = Intent(this, NewLoginActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Re-authenticates with the stored model and picks the API by loginType: one special value
     * uses validateOtp, "retry" uses validatePhoneOtp, and anything else sends the whole model to
     * login. Each callback sends a success body to onLoginResponse and turns an error into a
     * toast.
     */
    fun reloginByLoginType() {
        if (userLoginModel != null) {
            // Loading stays visible through onLoginResponse and is hidden again in the error
            // branches or in onUserDetailLoaded.
            showLoading()
            // The stored fcm_token is overwritten before every relogin attempt, whichever branch
            // follows.
            PreferenceUtils.putString(this, "fcm_token", "")
            val loginType = userLoginModel!!.loginType
            // OTP validation is built from username, password, device id and login type, with a
            // fixed 0L as the fifth value. Each String field goes through toString, so a null
            // becomes the text null.
            if (loginType == "ncell") {
                AppConfig.holder.client().authApi()
                    .validateOtp(
                        OtpValidateRequestModel(
                            userLoginModel!!.username.toString(),
                            userLoginModel!!.password.toString(),
                            userLoginModel!!.deviceId.toString(),
                            userLoginModel!!.loginType.toString(),
                            0L
                        )
                    ) { it ->
                        when {
                            (it.isSuccess()) -> {
                                // The body must be a LoginResponse; any other type throws
                                // ClassCastException inside the callback.
                                onLoginResponse(
                                    (it.data() as ApiResponse<*>).getBody() as LoginResponse,
                                    userLoginModel!!
                                )
                            }
                            else -> {
                                // Hidden first, so every error path, including the 401 redirect,
                                // ends with loading off.
                                hideLoading()

                                // Only 400, 401 and 422 get special parsing; every other code
                                // falls through to a toast of the raw error message.
                                when ((it.error() as APIError).code()) {
                                    400, 401, 422 -> {

                                        // Error 1: Handling a specific case for status code 400.
                                        if ((it.error() as APIError).code() == 400) {
                                            // A 400 body such as {"message":"Wrong password"}
                                            // toasts Wrong password. A body that is not JSON or
                                            // lacks a message field shows the raw text instead.
                                            try {
                                                val errorBody = JSONObject((it.error() as APIError).message().toString())
                                                Toast.makeText(this, errorBody.getString("message"), Toast.LENGTH_SHORT).show()
                                            } catch (e: Exception) {
                                                Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                        // Error 2: Handling another specific case for status code 401.
                                        else if ((it.error() as APIError).code() == 401) {

                                            // The raw message is toasted first, then the screen is
                                            // replaced by the new-login flow.
                                            Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()

                                            openNewLogin()
                                        }
                                        // Error 3: Handling a specific case for status code 422.
                                        else if ((it.error() as APIError).code() == 422) {

                                            try {
                                                val errorBody = JSONObject((it.error() as APIError).message().toString())


                                                // A 422 body must hold message as an object of
                                                // arrays: {"message":{"phone":["Invalid phone"]}}
                                                // toasts Invalid phone. An empty object falls back
                                                // to the raw text, and any parse error is caught and
                                                // shows the raw text too.
                                                val messages = errorBody.getJSONObject("message")

                                                // Show the first message of the first key
                                                val keys = messages.keys()
                                                if (keys.hasNext()) {
                                                    val messageArray = messages.getJSONArray(keys.next())
                                                    Toast.makeText(
                                                        this,
                                                        messageArray.optString(0).toString(),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                } else {
                                                    Toast.makeText(
                                                        this,
                                                        (it.error() as APIError).message().toString(),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            } catch (e: Exception) {
                                                Toast.makeText(
                                                    this,
                                                    (it.error() as APIError).message().toString(),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                        }
                                    }
                                    else -> {
                                        Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                    }
                                }


                            }
                        }


                    }
            } else if (loginType == "retry") {
                // Phone OTP validation adds reseller id and subscriber id. loginType and
                // subscriberId are passed as they are, while the other fields are converted with
                // toString.
                AppConfig.holder.client().authApi().validatePhoneOtp(
                    PhoneOtpValidationModel(
                        userLoginModel!!.phone.toString(),
                        userLoginModel!!.password.toString(),
                        userLoginModel!!.deviceId.toString(),
                        userLoginModel!!.loginType,
                        0L,
                        userLoginModel!!.resellerId.toString(),
                        userLoginModel!!.subscriberId

                    )
                ) { it ->
                    when {
                        (it.isSuccess()) -> {
                            onLoginResponse(
                                (it.data() as ApiResponse<*>).getBody() as LoginResponse,
                                userLoginModel!!
                            )
                        }
                        else -> {
                            // Error handling here matches the validateOtp branch: loading off,
                            // then 400, 401 and 422 parsing, otherwise the raw message.
                            hideLoading()

                            when ((it.error() as APIError).code()) {
                                400, 401, 422 -> {
                                    // Error 1: Handling a specific case for status code 400.
                                    if ((it.error() as APIError).code() == 400) {
                                        try {
                                            val errorBody = JSONObject((it.error() as APIError).message().toString())
                                            Toast.makeText(this, errorBody.getString("message"), Toast.LENGTH_SHORT).show()
                                        } catch (e: Exception) {
                                            Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    // Error 2: Handling another specific case for status code 401.
                                    else if ((it.error() as APIError).code() == 401) {

                                        Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()

                                        openNewLogin()
                                    }
                                    // Error 3: Handling a specific case for status code 422.
                                    else if ((it.error() as APIError).code() == 422) {

                                        try {
                                            val errorBody = JSONObject((it.error() as APIError).message().toString())


                                            val messages = errorBody.getJSONObject("message")

                                            // Show the first message of the first key
                                            val keys = messages.keys()
                                            if (keys.hasNext()) {
                                                val messageArray = messages.getJSONArray(keys.next())
                                                Toast.makeText(
                                                    this,
                                                    messageArray.optString(0).toString(),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            } else {
                                                Toast.makeText(
                                                    this,
                                                    (it.error() as APIError).message().toString(),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } catch (e: Exception) {
                                            Toast.makeText(
                                                this,
                                                (it.error() as APIError).message().toString(),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                    }
                                }
                                else -> {
                                    Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                }
                            }

                        }
                    }


                }
            } else {
                // Any other login type, including null, sends the whole UserLoginModel to login.
                AppConfig.holder.client().authApi()
                    .login(userLoginModel!!) { it ->
                        when {
                            (it.isSuccess()) -> {
                                onLoginResponse(
                                    (it.data() as ApiResponse<*>).getBody() as LoginResponse,
                                    userLoginModel!!
                                )
                            }
                            else -> {
                                // Same error handling as the two OTP branches.
                                hideLoading()

                                when ((it.error() as APIError).code()) {
                                    400, 401, 422 -> {
                                        // Error 1: Handling a specific case for status code 400.
                                        if ((it.error() as APIError).code() == 400) {
                                            try {
                                                val errorBody = JSONObject((it.error() as APIError).message().toString())
                                                Toast.makeText(this, errorBody.getString("message"), Toast.LENGTH_SHORT).show()
                                            } catch (e: Exception) {
                                                Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                        // Error 2: Handling another specific case for status code 401.
                                        else if ((it.error() as APIError).code() == 401) {

                                            Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()

                                            openNewLogin()
                                        }
                                        // Error 3: Handling a specific case for status code 422.
                                        else if ((it.error() as APIError).code() == 422) {

                                            try {
                                                val errorBody = JSONObject((it.error() as APIError).message().toString())


                                                val messages = errorBody.getJSONObject("message")

                                                // Show the first message of the first key
                                                val keys = messages.keys()
                                                if (keys.hasNext()) {
                                                    val messageArray = messages.getJSONArray(keys.next())
                                                    Toast.makeText(
                                                        this,
                                                        messageArray.optString(0).toString(),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                } else {
                                                    Toast.makeText(
                                                        this,
                                                        (it.error() as APIError).message().toString(),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            } catch (e: Exception) {
                                                Toast.makeText(
                                                    this,
                                                    (it.error() as APIError).message().toString(),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                        }
                                    }
                                    else -> {
                                        Toast.makeText(this, (it.error() as APIError).message().toString(), Toast.LENGTH_SHORT).show()
                                    }
                                }

                            }
                        }


                    }
            }
        }
    }

    /**
     * Persists the new tokens and credentials, then requests user details for the username and
     * reseller id of the model that was sent.
     */
    fun onLoginResponse(
        loginResponse: LoginResponse,
        userLoginModel: UserLoginModel
    ) {
        // Stored as token type and token joined by one space: tokenType Bearer with accessToken
        // abc is saved as Bearer abc, which onUserDetailLoaded later reads back.
        PreferenceUtils.putString(
            this@SessionExpiredActivity,
            "access_token",
            "${loginResponse.tokenType} ${loginResponse.accessToken}"
        )
        PreferenceUtils.putString(this@SessionExpiredActivity, "refresh_token", loginResponse.refreshToken)
        // resellerId, username and password are force-unwrapped, so a null in any of them throws
        // NullPointerException before the user detail request is made.
        PreferenceUtils.putInt(this@SessionExpiredActivity, "reseller_id", userLoginModel.resellerId!!)

        val resellerId = userLoginModel.resellerId!!
        val username = userLoginModel.username!!
        val password = userLoginModel.password!!
        // The reseller id is written twice, under reseller_id and RESELLER_PREFS.
        saveCredentials(resellerId, username, password)

        // Sent with the reseller id converted to a string.
        loginPresenter!!.loadUserDetail(username, userLoginModel.resellerId.toString())

    }

    /**
     * Writes reseller id, username and password to preferences under three fixed keys, one call
     * each.
     */
    fun saveCredentials(resellerId: Int, username: String, password: String) {
        PreferenceUtils.putInt(this@SessionExpiredActivity, "RESELLER_PREFS", resellerId)
        PreferenceUtils.putString(this@SessionExpiredActivity, "USERNAME_PREFS", username)
        PreferenceUtils.putString(this@SessionExpiredActivity, "PASSWORD_PREFS", password)
    }

    /**
     * Inflates the layout through view binding and returns its root view.
     */
    override fun getLayout(): View {
        binding = ActivitySessionExpiredBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Sets up the screen once the layout exists: input handlers, the stored login model, the
     * styled message, the QR code and the session grid.
     */
    override fun init() {

        // Enabled from the start, so the back key always opens the new login screen in place of
        // the default back behaviour.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openNewLogin()
            }
        }

        this.onBackPressedDispatcher.addCallback(this, callback)
        val intent = intent
        // The extra named user_detail_model is cast to UserLoginModel; a value of another type
        // throws ClassCastException.
        if (intent != null && intent.hasExtra("user_detail_model")) {
            userLoginModel = intent.getSerializableExtra("user_detail_model") as UserLoginModel
        }

        // indexOf finds the first occurrence of the fixed phrase in the current text, and endIndex
        // adds the phrase length, so both spans cover exactly that phrase.
        val fullText = binding.textView2.text
        val startIndex = fullText.indexOf("NETTV App")
        val endIndex = startIndex + "NETTV App".length

        val spannableString = SpannableString(binding.textView2.text)

        // Both spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not styled.
        val boldSpan = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(
            boldSpan,
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The custom font span is added only when the font resource loads; with a null typeface
        // the phrase stays bold in the default font.
        val typeface: Typeface? =
            ResourcesCompat.getFont(this, R.font.app_font)
        typeface?.let {
            spannableString.setSpan(
                CustomTypefaceSpan(it),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Replacing the text is what makes the spans visible; the spannable copy is not linked to
        // the view until here.
        binding.textView2.text = spannableString

        binding.button.requestFocus()

        try {
            // A null bitmap is turned into an exception so it shares the catch path. The image and
            // caption are hidden on either failure and shown only when a bitmap exists.
            val bitMap = generateQrCode() ?: throw IllegalStateException("QR code unavailable")
            binding.imageView.setImageBitmap(bitMap)
            binding.imageView.visibility = View.VISIBLE
            binding.textView.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            binding.imageView.visibility = View.GONE
            binding.textView.visibility = View.GONE
        }

        // The grid appears only when SessionRepo already holds a list; a null value hides it.
        SessionRepo.getSessions().value?.let { list ->
            binding.recyclerView.visibility = View.VISIBLE
            // Three sessions per row.
            binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
            binding.recyclerView.adapter = SessionAdapter(list as MutableList<SessionModel>)
        } ?: run {
            binding.recyclerView.visibility = View.GONE
        }

        binding.button.setOnClickListener {
            relogin(false)
        }

    }

    /**
     * Finishes the relogin once user details arrive: it stores the district, registers the device
     * with the parse presenter and opens TVMainActivity as a fresh task.
     */
    override fun onUserDetailLoaded(userDetailModel: UserDetailModel) {

        // The district from the loaded user model is stored as device_location.
        PreferenceUtils.putString(this, "device_location", userDetailModel.userModel.district)
        val presenter = ParseImplementor()

        // Reads back the combined token that onLoginResponse stored, from which the user token and
        // user id are extracted.
        val at = PreferenceUtils.getString(this, "access_token", "")

        // Loading shown by reloginByLoginType is hidden here, before device registration starts.
        hideLoading()

        // The parse presenter receives the user token before registerDevice is called on the same
        // instance.
        presenter.setUserToken(JwtUtils.getUserToken(at))

        val userId = JwtUtils.getUserId(at)

        val userToken = JwtUtils.getUserToken(at).toString()

        // The device id comes from the detail held in UserDetailModelRepo, not from the
        // userDetailModel argument; an empty repo makes the !! throw NullPointerException.
        val currentUserDetail =
            UserDetailModelRepo.getUserDetailModel().value!!
        val currentDeviceId =
            (currentUserDetail as UserDetailModel).userModel.id

        // Registers with the user id and token taken from the saved access token.
        presenter.registerDevice(
            userId,
            userToken,
            currentDeviceId
        )

        // The loaded details travel to TVMainActivity as the user_detail_model extra.
        val intent = Intent(this@SessionExpiredActivity, TVMainActivity::class.java)
        intent.putExtra("user_detail_model", userDetailModel)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // These flags are the ones in force at startActivity: NEW_TASK with CLEAR_TASK clears the
        // existing task so TVMainActivity becomes its root, and finish closes this screen too.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

}
