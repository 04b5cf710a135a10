/*
 * Checks a mobile number's NT status before logging in. Submit accepts only a 10-character number
 * and asks the fragment's LoginWithNTCViewModel to check it. The view observes ntcStatus. When the
 * status is true, it dispatches an AUTHENTICATION state holding the reseller id, the number and
 * the second field's text as the password. Otherwise it shows the server's message or the error.
 */
package np.com.geniussystems.android.stb.lib.login.ui.ntc

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.android.stb.lib.login.R
import np.com.geniussystems.library.client_sdk_android.model.login.NTSmartUserLoginModel
import ui.binding.ContentListBinding

/**
 * The NT smart login: the mobile number's NT status is checked first; an active subscriber logs in
 * with the number and password.
 */
class LoginWithNTC : LoginFragment() {
    private var binding: ContentListBinding? = null

    /**
     * Scoped to this fragment, so a status check in progress outlives a recreated view.
     */
    private val viewModel: LoginWithNTCViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ContentListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.submitButton.setOnClickListener {
            val mobile = binding.etMobileNo.text.toString()
            // Anything other than exactly 10 characters shows the error and makes no status
            // request.
            if (mobile.length != 10) {
                binding.statusText.text = getString(R.string.login_mobile_required)
            } else {
                viewModel.checkStatus(mobile)
            }
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Both
        // text fields are read when the result arrives, not when submit was pressed.
        viewModel.ntcStatus.observe(viewLifecycleOwner) { result ->
            val view = this.binding ?: return@observe
            when {
                result.isSuccess() && result.data().body().status -> dispatchState(
                    LoginState.AUTHENTICATION(
                        NTSmartUserLoginModel(
                            arguments?.getInt("reseller_id") ?: 0,
                            view.etMobileNo.text.toString(),
                            view.filterInput.text.toString()
                        )
                    )
                )
                // A successful check with a false status shows the server's message, or a fixed
                // inactive text when the message is null.
                result.isSuccess() -> view.statusText.text =
                    result.data().body().message ?: getString(R.string.login_ntc_inactive)
                else -> view.statusText.text = result.error().errorMessage()
            }
        }
        binding.etMobileNo.requestFocus()
    }

    /** Digits and delete from the remote go to the mobile number. */
    fun handleKeyEvent(event: KeyEvent) {
        val field = binding?.etMobileNo ?: return
        if (field.hasFocus()) return
        when (event.keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> field.append(event.displayLabel.toString())
            KeyEvent.KEYCODE_DEL -> field.setText(field.text.toString().dropLast(1))
        }
    }
}
