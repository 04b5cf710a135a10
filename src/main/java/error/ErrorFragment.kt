/*
 * Shows an error dialog built from three arguments: a numeric code for the title, a message, and a
 * flag that renames the negative button to Retry. Creating the view first hides the soft keyboard.
 * Showing it blanks two stored prefs strings and wires the negative button to back navigation.
 * Only for code 1503 does it reveal a focused positive button that opens Wi-Fi settings.
 */
package error

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import login.ui.LoginFragment
import np.com.geniussystems.library.client_sdk_android.utils.SharedPrefsUtils
import ui.binding.DialogActionsBinding

class ErrorFragment : LoginFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: DialogActionsBinding? = null

    val getBinding: DialogActionsBinding
        get() = binding!!


    companion object {
        fun newInstance(serial: Int, errorMessage: String, isRetry: Boolean): ErrorFragment {
            val fragment = ErrorFragment()
            val args = Bundle()
            args.putInt("args_serial", serial)
            // The message is stored under args_password, and onViewCreated reads it back from that
            // same key.
            args.putString("args_password", errorMessage)
            args.putBoolean("args_is_retry", isRetry)
            fragment.arguments = args
            return fragment
        }
    }

    private fun hideKeyboard() {
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Fall back to the fragment's own view when nothing has focus
        val view = activity?.currentFocus ?: this.view
        if (view != null) imm.hideSoftInputFromWindow(view.windowToken, 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hideKeyboard()
        binding = DialogActionsBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, getIntArg yields 0, so the title reads "ERROR: 0".
        getBinding.titleText.text = "ERROR: " + getIntArg("args_serial")
        getBinding.messageText.text = getStringArg("args_password")
        // Without the retry flag, the negative button keeps its label from the layout.
        if (getBooleanArg("args_is_retry")) getBinding.negativeButton.text = "Retry"

        context?.let {
            SharedPrefsUtils.saveString(it, "CURRENT_ROOM_NAME", "")
            SharedPrefsUtils.putString(it, "HOTEL_SECRET_CODE", "")
        }

        getBinding.negativeButton.requestFocus()
        getBinding.negativeButton.setOnClickListener { v: View -> onBackClicked(v) }

        // Requested after the negative button, so when code 1503 shows the positive button, that
        // button ends up holding focus.
        if (getIntArg("args_serial") == 1503) {
            getBinding.positiveButton.visibility = View.VISIBLE
            getBinding.positiveButton.requestFocus()
        }

        getBinding.positiveButton.setOnClickListener { v: View -> onWifiClicked(v) }
    }

    private fun onWifiClicked(v: View) {
        context?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    private fun onBackClicked(v: View) {
        activity?.onBackPressed()
    }
}
