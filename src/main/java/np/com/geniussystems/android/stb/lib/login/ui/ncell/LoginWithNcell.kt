/*
 * Logs in with a mobile number in two steps on one form. The first submit checks that the number
 * has 10 characters and asks loginApi to send an OTP. On success, otpMode turns on and the OTP
 * field appears. The second submit reads that field and passes the number, OTP and reseller id to
 * dispatchState as an AUTHENTICATION state. Through handleKeyEvent, digit keys from the remote
 * reach whichever field the current step uses.
 */
package np.com.geniussystems.android.stb.lib.login.ui.ncell

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import config.AppConfig
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.android.stb.lib.login.R
import np.com.geniussystems.library.client_sdk_android.model.login.NCellLoginModel
import ui.binding.ContentListBinding

/**
 * The telecom (ncell) login: the mobile number, an OTP sent to it, then the number and OTP go to
 * the authentication screen.
 */
class LoginWithNcell : LoginFragment() {
    companion object {
        fun newInstance(resellerId: Int, resellerName: String): LoginWithNcell =
            LoginWithNcell().also {
                it.arguments = Bundle().apply {
                    putInt("reseller_id", resellerId)
                    putString("reseller_name", resellerName)
                }
            }
    }

    private var binding: ContentListBinding? = null
    /**
     * Stays false until the OTP request succeeds; it decides both what submit does and which field
     * handleKeyEvent edits.
     */
    private var otpMode = false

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
        binding.headerText.text = arguments?.getString("reseller_name").orEmpty()
        // The OTP field stays hidden until an OTP has been sent.
        binding.filterInput.visibility = View.GONE
        binding.submitButton.setOnClickListener { submit() }
        binding.etMobileNo.requestFocus()
    }

    private fun submit() {
        val binding = binding ?: return
        val mobile = binding.etMobileNo.text.toString()
        if (!otpMode) {
            // Exactly 10 characters are required: 9 or 11 digits show the error and send no
            // request.
            if (mobile.length != 10) {
                binding.statusText.text = getString(R.string.login_mobile_required)
                return
            }
            AppConfig.getInstance().loginApi.requestOtp(mobile) { result ->
                val view = this.binding ?: return@requestOtp
                if (result.isSuccess()) {
                    otpMode = true
                    view.statusText.text = getString(R.string.login_otp_sent)
                    view.filterInput.visibility = View.VISIBLE
                    view.filterInput.requestFocus()
                } else {
                    view.statusText.text = result.error().errorMessage()
                }
            }
            return
        }
        // The number is read from its field again at this point, and the OTP only has to be
        // non-empty; its length is not checked.
        val otp = binding.filterInput.text.toString()
        if (otp.isEmpty()) {
            binding.statusText.text = getString(R.string.login_otp_required)
            return
        }
        // Missing arguments give reseller id 0.
        val resellerId = arguments?.getInt("reseller_id") ?: 0
        dispatchState(
            LoginState.AUTHENTICATION(
                NCellLoginModel(mobile = mobile, otp = otp, resellerId = resellerId)
            )
        )
    }

    /** Digits and delete from the remote go to the number, or to the OTP once it was sent. */
    fun handleKeyEvent(event: KeyEvent) {
        val binding = binding ?: return
        val field = if (otpMode) binding.filterInput else binding.etMobileNo
        // A focused field receives the key itself, so appending it here as well would type it
        // twice.
        if (field.hasFocus()) return
        when (event.keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> field.append(event.displayLabel.toString())
            // Removes the last character; an empty field stays empty.
            KeyEvent.KEYCODE_DEL -> field.setText(field.text.toString().dropLast(1))
        }
    }
}
