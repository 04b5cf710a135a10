/*
 * Shows the login-method choice: it parses the saved auth modes JSON from PrefsHelper with Gson
 * and shows the binding's top divider for Google login and its bottom divider for ISP login,
 * depending on what the modes list. Parsing in onViewCreated fills resellerId, googleLoginName and
 * ispLoginMethods, which the click handlers read later to dispatch GOOGLE or PASSWORD through the
 * LoginFragment base. If several matching entries appear, the last one parsed wins.
 */
package login.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.PrefsHelper
import com.google.gson.Gson
import login.ui.LoginActivity
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethodResponse
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods
import ui.binding.PlayerControlsBinding

class LoginMethodFragment: LoginFragment() {

    companion object {
        fun newInstance(): LoginMethodFragment = LoginMethodFragment()
    }


    private var binding: PlayerControlsBinding? = null
    private var host: LoginActivity? = null
    private var resellerId = 0

    /**
     * Stays null until an "ISP Login" entry is parsed; while null, openIspLogin dispatches
     * nothing.
     */
    private var ispLoginMethods: List<LoginMethods>? = null
    private var googleLoginName = ""



    private fun openIspLogin(view: View) {
        ispLoginMethods?.let { listItems ->
          dispatchState(LoginState.PASSWORD(listItems))
        }
    }

    private fun openSocialLogin(view: View) {

        dispatchState(LoginState.GOOGLE(resellerId,googleLoginName))
    }

    fun getBinding() = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerControlsBinding.inflate(layoutInflater,container,false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the fragment to be attached to a LoginActivity; any other host throws
        // a ClassCastException.
        host = (activity as LoginActivity)
        val isGoogleAvailable = this.isGoogleAvailable

        // Both choices start hidden, so a choice shows only when the saved modes list its method.
        binding?.bottomDivider?.visibility = View.GONE
        binding?.topDivider?.visibility = View.GONE
        val gson: Gson = Gson()
        // Gson returns null for null input, in which case the loop is skipped and both choices
        // stay hidden.
        val result: LoginMethodResponse? =
            gson.fromJson(PrefsHelper.getAuthModes(requireActivity()), LoginMethodResponse::class.java)
        if(result!=null)
        {
            for (item in result) {
                // Group and method names are matched exactly, including case, so any other
                // spelling is ignored.
                if(item.name== "Social Login")
                {
                    for (subItem in item.loginMethods!!)
                    {
                        // Google is offered only when the base class reports it available;
                        // otherwise the Google choice stays hidden even if listed.
                        if(subItem.name=="google login" && isGoogleAvailable )
                        {

                            binding?.topDivider?.visibility = View.VISIBLE
                            // a missing reseller id falls back to "0"
                            resellerId = (subItem.extra?.resellerId ?: "0").toInt()
                            googleLoginName = subItem.name ?: ""
                        }
                    }
                }else if(item.name == "ISP Login")
                {
                    binding?.bottomDivider?.visibility = View.VISIBLE
                    ispLoginMethods = item.loginMethods
                }
            }
        }




        // Listeners are attached whatever the visibility; a view left GONE cannot receive the
        // click.
        binding?.bottomDivider?.setOnClickListener {
            openIspLogin(it)
        }
        binding?.topDivider?.setOnClickListener {
            openSocialLogin(it)
        }

       // When both choices are shown, ISP login takes focus first; if neither is visible, no focus
       // is requested.
       if( binding?.bottomDivider?.visibility == View.VISIBLE )
        {
            binding?.bottomDivider?.requestFocus()
        }else if( binding?.topDivider?.visibility == View.VISIBLE )
        {
            binding?.topDivider?.requestFocus()
        }
    }
}
