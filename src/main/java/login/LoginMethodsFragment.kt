/*
 * Lists the login options the saved configuration allows and turns a click on one into a
 * LoginState passed to dispatchState. On view creation it hides all five option views and parses
 * the auth-modes JSON from prefs into a LoginMethodResponse. It then shows the view for each
 * recognised group name, with social login also needing isGoogleAvailable and QR needing
 * isQrAvailable. The telecom entry's reseller id and name are kept in fields for the later NCELL
 * dispatch. Focus changes set the text colour of an option's title and subtitle, and initial focus
 * goes to the first visible of phone, other or telecom.
 */
package login

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.PrefsHelper
import com.google.gson.Gson
import login.ui.LoginActivity
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethodResponse
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods
import ui.binding.LoginMethodsBinding

class LoginMethodsFragment : LoginFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: LoginMethodsBinding? = null
    private var loginHost: LoginActivity? = null
    /**
     * Filled from the telecom group's ncell login entry during parsing; it stays 0, and loginName
     * stays empty, when no such entry exists.
     */
    private var resellerId = 0
    private var resellerIdOther = 0
    private var loginMethods: List<LoginMethods?>? = null
    private var loginName = ""
    private var loginNameO = ""

    val getBinding: LoginMethodsBinding
        get() = binding!!

    companion object {
        fun newInstance(): LoginMethodsFragment {
            return LoginMethodsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginMethodsBinding.inflate(layoutInflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        loginHost = activity as LoginActivity
        val isRoomLogin = isGoogleAvailable
        val isQrLogin = isQrAvailable

        // Everything starts hidden, so only groups named in the saved response become visible.
        getBinding.viewContainerOtherLogin.visibility = View.GONE
        getBinding.viewContainerNcell.visibility = View.GONE
        getBinding.viewNcellExtra.visibility = View.GONE
        getBinding.viewContainerQrLogin.visibility = View.GONE
        getBinding.viewContainerPhoneLogin.visibility = View.GONE
        val gson = Gson()
        val jsonAuthModes = PrefsHelper.getAuthModes(requireActivity())
        // Gson returns null for a null or empty prefs string, and the loop below then iterates an
        // empty list.
        val response: LoginMethodResponse? =
            gson.fromJson(jsonAuthModes, LoginMethodResponse::class.java)

        // Group names match exactly and case-sensitively, and unrecognised groups are ignored; a
        // null element or a null loginMethods list throws at its !!.
        for (data in response?: emptyList()) {
            if (data!!.name.equals("Social Login")) {
                for (methods in data.loginMethods!!) {
                    // Google login shows the other-login container only when isGoogleAvailable is
                    // true.
                    if (methods!!.name.equals("google login") && isRoomLogin) {
                        getBinding.viewContainerOtherLogin.visibility = View.VISIBLE
                        // A missing resellerId becomes "0" and then 0; a non-numeric string throws
                        // NumberFormatException.
                        resellerIdOther = (methods.extra?.resellerId ?: "0").toInt()
                        loginNameO = (methods.name ?: "")
                    }
                }
            } else if (data!!.name.equals("Telecom Login")) {
                for (methods in data.loginMethods!!) {
                    if (methods!!.name.equals("ncell login")) {
                        getBinding.viewContainerNcell.visibility = View.VISIBLE
                        getBinding.viewNcellExtra.visibility = View.VISIBLE
                        // This reseller id and loginName are what the telecom click later passes
                        // on in LoginState.NCELL.
                        resellerId = (methods.extra?.resellerId ?: "0").toInt()
                        loginName = methods.name ?: "2"
                    }
                }
            } else if (data.name.equals("ISP Login")) {
                // Enable ISP Login
                getBinding.viewContainerOtherLogin.visibility = View.VISIBLE
                // ISP and google login share the other-login container, so either alone makes it
                // visible, and ISP does not check isGoogleAvailable.
                loginMethods = data.loginMethods
            } else if (data.name.equals("qr login")) {
                // The QR container needs both the listed group and isQrAvailable.
                if (isQrLogin) getBinding.viewContainerQrLogin.visibility = View.VISIBLE
            } else if (data.name.equals("Mobile Phone Login")) {
                getBinding.viewContainerPhoneLogin.visibility = View.VISIBLE
            }
        }

        // Listeners are attached to every container, hidden or not; a GONE view cannot be clicked
        // or focused, so only the shown options react.
        getBinding.viewContainerPhoneLogin.setOnClickListener { v: View -> onPhoneLoginClick(v) }

        getBinding.viewContainerQrLogin.setOnClickListener { v: View -> onQrLoginClick(v) }

        getBinding.viewContainerPhoneLogin.onFocusChangeListener =
            OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onPhoneLoginFocus(
                    v,
                    hasFocus
                )
            }


        getBinding.viewContainerOtherLogin.onFocusChangeListener =
            OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onOtherLoginFocus(
                    v,
                    hasFocus
                )
            }


        getBinding.viewContainerNcell.onFocusChangeListener =
            OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onTelecomLoginFocus(
                    v,
                    hasFocus
                )
            }

        getBinding.viewContainerOtherLogin.setOnClickListener { v: View -> onOtherLoginClick(v) }
        getBinding.viewContainerNcell.setOnClickListener { v: View -> onTelecomLoginClick(v) }

        // Phone comes first, then other, then telecom; QR never takes initial focus, and when none
        // of these three is visible, focus is left unchanged.
        if (getBinding.viewContainerPhoneLogin.visibility == View.VISIBLE) {
            getBinding.viewContainerPhoneLogin.requestFocus()
        } else if (getBinding.viewContainerOtherLogin.visibility == View.VISIBLE) {
            getBinding.viewContainerOtherLogin.requestFocus()
        } else if (getBinding.viewContainerNcell.visibility == View.VISIBLE) {
            getBinding.viewContainerNcell.requestFocus()
        }
    }

    private fun onPhoneLoginClick(v: View) {
        dispatchState(LoginState.PHONE)
    }

    private fun onPhoneLoginFocus(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            applyTextFocus(getBinding.tvTitlePhoneLogin, true)
            applyTextFocus(getBinding.tvSubtitlePhoneLogin, true)
        } else {
            applyTextFocus(getBinding.tvTitlePhoneLogin, false)
            applyTextFocus(getBinding.tvSubtitlePhoneLogin, false)
        }
    }

    private fun onQrLoginClick(v: View) {
        dispatchState(LoginState.QrLogin)
    }

    private fun onOtherLoginClick(v: View) {
        dispatchState(LoginState.OTHER)
    }

    private fun onOtherLoginFocus(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            applyTextFocus(getBinding.tvTitleOther, true)
            applyTextFocus(getBinding.tvSubtitleOther, true)
        } else {
            applyTextFocus(getBinding.tvTitleOther, false)
            applyTextFocus(getBinding.tvSubtitleOther, false)
        }
    }

    private fun onTelecomLoginClick(v: View) {
        // The telecom container is visible only after an ncell entry has set these fields, so a
        // click carries the parsed reseller id and name.
        dispatchState(LoginState.NCELL(resellerId, loginName))
    }

    private fun onTelecomLoginFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            applyTextFocus(getBinding.tvTitleSettings, true)
            applyTextFocus(getBinding.tvSubtitleSettings, true)
        } else {
            applyTextFocus(getBinding.tvTitleSettings, false)
            applyTextFocus(getBinding.tvSubtitleSettings, false)
        }
    }

    private fun applyTextFocus(textView: TextView, hasFocus: Boolean) {
        if (hasFocus) {
            textView.setTextColor(Color.parseColor("#ffffff"))
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"))
        }
    }
}
