/*
 * Runs Google's account picker once, when the screen is first created, and turns its answer into a
 * login state. newInstance stores the reseller id and name as arguments. The view shows the name
 * and a back button. onViewCreated starts the picker, and onActivityResult passes either an
 * AUTHENTICATION state, holding the e-mail, id token and reseller id, or an ERROR state to
 * dispatchState.
 */
package np.com.geniussystems.android.stb.lib.login.ui.google

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import config.AppConfig
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.login.GoogleLoginModel
import ui.binding.ProgressItemBinding

/**
 * The Google login: Google's account picker, then the account's e-mail and id token go to the
 * authentication screen.
 */
class GoogleLoginFragment : LoginFragment() {
    companion object {
        /**
         * Tags the picker's launch so onActivityResult can pick out its answer; results with any
         * other request code are ignored there.
         */
        private const val REQUEST_SIGN_IN = 7001

        fun newInstance(resellerId: Int, resellerName: String): GoogleLoginFragment =
            GoogleLoginFragment().also {
                it.arguments = Bundle().apply {
                    putInt("reseller_id", resellerId)
                    putString("reseller_name", resellerName)
                }
            }
    }

    private var binding: ProgressItemBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding exists only between onCreateView and onDestroyView, so every use goes
        // through a null-safe call.
        binding = ProgressItemBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = arguments?.getString("reseller_name").orEmpty()
        binding?.actionButton?.setOnClickListener { activity?.onBackPressed() }
        // Only on first creation: after the fragment is recreated, the picker that was already
        // started is not launched a second time.
        if (savedInstanceState == null) {
            // requestIdToken receives AppConfig.savedValue() as the server client id, so the
            // chosen account comes back with an id token issued for that server.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AppConfig.savedValue())
                .build()
            startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).signInIntent, REQUEST_SIGN_IN)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SIGN_IN) return
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. A missing e-mail
            // becomes an empty string, a missing id token stays null, and missing arguments give
            // reseller id 0.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            dispatchState(
                LoginState.AUTHENTICATION(
                    GoogleLoginModel(
                        username = account.email.orEmpty(),
                        token = account.idToken,
                        resellerId = arguments?.getInt("reseller_id") ?: 0
                    )
                )
            )
        } catch (e: ApiException) {
            // The Google status code is passed along with the message, or with a fixed text when
            // the exception carries none.
            dispatchState(LoginState.ERROR(e.statusCode, e.message ?: "Google sign-in failed"))
        }
    }
}
