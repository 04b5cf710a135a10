/*
 * Runs the login progress screen. Hotel login models log in at once. Password, phone and NCell
 * models first fetch a service list for a serial built from user and reseller, store the returned
 * base URLs, then log in. Both calls run in AuthViewModel, and their results return through two
 * LiveData fields observed in onViewCreated, so the services handler is what starts the login on
 * those paths. A good login resets the session, saves hotel room data and passes the response to
 * onLoginSuccess. A 400 restarts login through startLogin and closes the activity; other errors
 * become LoginState.ERROR, or a toast and back-stack pop for some codes.
 */
package np.com.geniussystems.android.stb.lib.login.ui.authentication

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import config.AppConfig
import ui.binding.ProgressItemBinding
import error.getStringArg
import login.ui.LoginFragment
import login.ui.LoginState
import de.LoginModel
import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.batabaran.response.ServicesItem
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid
import np.com.geniussystems.library.client_sdk_android.model.login.HotelUserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.NCellLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.NTHotelUserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.PasswordLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.PhoneLoginModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.SessionPrefs
import app.prefs.PrefsHelper
import strings.WalkthroughStrings

class AuthFragment() : LoginFragment() {
    companion object {
        /**
         * Sets the model on the new instance before it is attached, so onViewCreated can choose
         * the login path from it.
         */
        fun newInstance(loginModel: LoginModel?): AuthFragment =
            AuthFragment().also { it.setLoginModel(loginModel) }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding relies on that window.
     */
    private var binding: ProgressItemBinding? = null
    private val viewModel: AuthViewModel by viewModels {
        createViewModelFactory()
    }

    /**
     * Back handling is claimed only once a login result has arrived, since loginResult starts as
     * null.
     */
    override fun canHandleBack() = viewModel.loginResult.value != null

    /**
     * The view argument is ignored; it exists so the method fits the click listener set in
     * onViewCreated.
     */
    private fun goBack(view: View) {
        activity?.onBackPressed()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Hands this fragment and its arguments bundle to the factory that builds AuthViewModel.
        return AuthViewModelFactory(this, arguments)
    }

    private fun handleLoginResult(result: ApiResult<ApiResponse<LoginResponse>, APIError>?) {
        // Title and action button are hidden on every call, before any branch runs, including the
        // initial null value.
        getBinding().titleText.visibility = View.GONE
        getBinding().actionButton.visibility = View.GONE
        if (result != null) {
            if (result.isSuccess()) {
                // Success needs both a non-blank access token and a non-blank refresh token; an
                // empty token pair falls through to the failure text below.
                if (!result.data()
                        .body().accessToken.isNullOrBlank() && result.data()
                        .body().refreshToken.isNotBlank()
                ) {
                    context?.let { myContext ->
                        SessionPrefs.resetSession(myContext)
                        // Only the two hotel model types store anything here; other model types go
                        // straight on to onLoginSuccess.
                        when (val currentModel = loginModel) {
                            is NTHotelUserLoginModel -> {
                                SessionPrefs.saveString(
                                    myContext,
                                    "HOTEL_SECRET_CODE",
                                    currentModel.secretCode
                                )
                                SessionPrefs.putString(
                                    myContext,
                                    "CURRENT_ROOM_NAME",
                                    currentModel.roomNumber
                                )
                                // The empty-code flag mirrors the stored code, so the flag is true
                                // when HOTEL_SECRET_CODE was saved as "".
                                if (currentModel.secretCode.isEmpty()) {
                                    SessionPrefs.setSecretCodeEmpty(myContext, true)
                                } else {
                                    SessionPrefs.setSecretCodeEmpty(
                                        myContext,
                                        false
                                    )
                                }
                            }
                            is HotelUserLoginModel -> {
                                // Null code or room number is stored as an empty string, and a
                                // null code also sets the empty flag below.
                                SessionPrefs.saveString(myContext, "HOTEL_SECRET_CODE", currentModel.secretCode ?: "")
                                SessionPrefs.putString(myContext, "CURRENT_ROOM_NAME", currentModel.roomNumber ?: "")
                                if (currentModel.secretCode.isNullOrEmpty()) {
                                    SessionPrefs.setSecretCodeEmpty(myContext, true)
                                } else {
                                    SessionPrefs.setSecretCodeEmpty(myContext, false)
                                }
                            }
                        }

                    }
                    onLoginSuccess(result.data().body())
                    getBinding().subtitleText.text = getString(WalkthroughStrings.loginSuccess)
                    getBinding().titleText.visibility = View.GONE
                    getBinding().actionButton.visibility = View.GONE
                } else {
                    getBinding().subtitleText.text = getString(WalkthroughStrings.loginFailedSubtitle)
                    getBinding().titleText.text = getString(WalkthroughStrings.loginFailedTitle)
                }
            } else if (result.isError()) {
                // A 400 restarts login with the credentials of the current model, passing the
                // server message first and a label for the login kind.
                if (result.error().errorCode() == 400) {
                    try {
                        when (val currentModel = loginModel) {
                            is PasswordLoginModel -> {
                                startLogin(
                                    result.error().errorMessage(),
                                    currentModel.username,
                                    currentModel.password,
                                    currentModel.resellerId.toString(),
                                    "ISP Login"
                                )
                            }
                            is NCellLoginModel -> {
                                startLogin(
                                    result.error().errorMessage(),
                                    currentModel.mobile,
                                    currentModel.otp,
                                    currentModel.resellerId.toString(),
                                    "ncell login"
                                )
                            }
                            is PhoneLoginModel -> {
                                startLogin(
                                    result.error().errorMessage(),
                                    currentModel.login,
                                    currentModel.otp,
                                    currentModel.reseller.toString(),
                                    "Mobile Phone Login",
                                    currentModel.subscriber.toString(),
                                    currentModel.phone
                                )
                            }
                            else -> {
                                // Model types without a branch above still restart, but with empty
                                // credentials and label.
                                startLogin(
                                    result.error().errorMessage(),
                                    "",
                                    "",
                                    "",
                                    ""
                                )
                            }

                        }

                        // The activity closes only if startLogin returned without throwing; an
                        // exception skips this and reports the error instead.
                        activity?.finish()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        dispatchState(
                            LoginState.ERROR(
                                result.error().errorCode(),
                                result.error().errorMessage() ?: "Something went Wrong"
                            )
                        )
                    }
                } else {
                    // Non-400 errors: hotel-without-code models and unknown types always become an
                    // error state.
                    when (loginModel) {
                        is NTHotelUserLoginModel -> {
                            dispatchState(
                                LoginState.ERROR(
                                    result.error().errorCode(),
                                    result.error().errorMessage() ?: "Something went Wrong"
                                )
                            )
                        }
                        is HotelUserLoginModel,is PhoneLoginModel -> {
                            // For the listed models, codes 401, 422 and 406 show a toast such as
                            // "401 : message" and pop back to the previous screen instead of
                            // showing the error state.
                            if (result.error().errorCode() == 401 || result.error().errorCode()==422 || result.error().errorCode()==406) {
                                Toast.makeText(
                                    context,
                                    "${result.error().errorCode()} : ${result.error().errorMessage()}",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // popBackStackImmediate runs synchronously, so this screen is gone
                                // when the method returns.
                                activity?.supportFragmentManager?.popBackStackImmediate()
                            } else {
                                dispatchState(
                                    LoginState.ERROR(
                                        result.error().errorCode(),
                                        result.error().errorMessage() ?: "Something went Wrong"
                                    )
                                )
                            }
                        }
                        else -> {
                            dispatchState(
                                LoginState.ERROR(
                                    result.error().errorCode(),
                                    result.error().errorMessage() ?: "Something went Wrong"
                                )
                            )
                        }
                    }

                }
            }
        }
    }

    private fun handleServicesResult(result: ApiResult<ApiResponse<Batabaran>, APIError>?) {
        if (result != null) {
            // Both the result flag and the body code 200 must hold; a null result, which is the
            // LiveData's initial value, is ignored.
            if (result.isSuccess() && result.data().code() == 200) {
                //save the base URL of each known service
                result.data().body().services?.forEach { serviceItem: ServicesItem ->
                    when (serviceItem.name) {
                        "auth" -> {
                            // Service names other than auth, resources and trp are skipped, and a
                            // null services list saves nothing but still leads to the login below.
                            PrefsHelper.saveSetting(
                                activity as Context,
                                "RESOURCE_AUTH_BASE_URL",
                                serviceItem.baseUrl
                            )
                        }
                        "resources" -> {
                            PrefsHelper.saveSetting(
                                activity as Context,
                                "RESOURCE_BASE_URL",
                                serviceItem.baseUrl
                            )
                        }
                        // the TRP host, under the name the home's setupTrp reads
                        "trp" -> PrefsHelper.saveSetting(activity as Context, "trp", serviceItem.baseUrl)
                    }
                }

                // Every branch makes the same login call, so each model type reaches login once
                // the services are stored.
                when (loginModel) {
                    is NTHotelUserLoginModel -> {
                        viewModel.login(loginModel)
                    }
                    is PhoneLoginModel, is NCellLoginModel -> {
                        viewModel.login(loginModel)
                    }
                    else -> {
                        viewModel.login(loginModel)
                    }
                }

            } else {
                // Reached for an error result and also for a success whose body code is not 200.
                dispatchState(
                    LoginState.ERROR(
                        result.error().errorCode(),
                        result.error().errorMessage() ?: "Something went Wrong"
                    )
                )
            }

        }
    }

    /**
     * Throws if called outside the view lifecycle; observers bound to viewLifecycleOwner only call
     * it while the view exists.
     */
    fun getBinding(): ProgressItemBinding{
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProgressItemBinding.inflate(inflater, container, false)
        // The device's ANDROID_ID is registered with UniqueAndroid before onViewCreated starts any
        // request.
        val uniqueId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID);
        UniqueAndroid.setID(uniqueId)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be released; callbacks after this point would
        // fail in getBinding.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action button simply triggers the activity's back press.
        getBinding().actionButton.setOnClickListener(this::goBack)

        // The reseller_name argument is copied to settings each time the view is created.
        PrefsHelper.saveSetting(requireActivity(), "reseller_name", getStringArg("reseller_name"))

        // Observers are registered before any request starts, so no result is missed; each first
        // receives the null initial value, which both handlers ignore.
        viewModel.btbnResult.observe(viewLifecycleOwner) { result: ApiResult<ApiResponse<Batabaran>, APIError>? ->
            handleServicesResult(result)
        }
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            handleLoginResult(result)
        }

        // For example a PasswordLoginModel with username "alice" and resellerId 7 fetches the
        // service list for serial "alice-7"; login then follows from handleServicesResult. Model
        // types not listed start no request.
        when(val currentModel = loginModel){
            is NTHotelUserLoginModel -> {
                // hotel logins are served by the development servers
                AppConfig.holder.apply {
                    // These are written to the shared config holder before login, so the login
                    // request uses them.
                    authBaseUrl = "https://auth-dev.tvservice.example"
                    resourcesBaseUrl = "https://resources-dev.tvservice.example"
                }
                viewModel.login(loginModel)
            }
            is HotelUserLoginModel -> viewModel.login(loginModel)
            is PasswordLoginModel -> viewModel.fetchBtbn("${currentModel.username}-${currentModel.resellerId}")
            is PhoneLoginModel -> viewModel.fetchBtbn("${currentModel.login}-${currentModel.reseller}")
            is NCellLoginModel -> viewModel.fetchBtbn("${currentModel.mobile}-${currentModel.resellerId}")

        }
    }
}
