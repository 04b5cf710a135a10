package app.adapters

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods
import np.com.geniussystems.library.client_sdk_android.model.login.PasswordLoginModel
import ui.binding.FormBinding

/**
 * The ISP login: the ISP methods to pick from (each names its reseller), then username and
 * password. Submitting hands a PasswordLoginModel to the authentication screen.
 */
class LoginMethodsFragment : LoginFragment() {
    companion object {
        fun newInstance(loginMethods: List<LoginMethods>): LoginMethodsFragment =
            LoginMethodsFragment().also { it.arguments = Bundle().apply { putSerializable("login_methods", ArrayList(loginMethods)) } }
    }

    private var binding: FormBinding? = null
    // In the arguments, so a fragment that the system recreates keeps its methods.
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val loginMethods: List<LoginMethods>
        get() = arguments?.getSerializable("login_methods") as? List<LoginMethods> ?: emptyList()
    private var resellerId = 0
    private var resellerName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FormBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // With one method there is nothing to pick: its reseller is taken at once.
        loginMethods.singleOrNull()?.let { select(it.extra?.resellerId ?: "0", it.name ?: "") }
        binding.itemList.layoutManager = LinearLayoutManager(context)
        binding.itemList.adapter = LoginMethodAdapter(loginMethods) { id, name ->
            select(id, name)
            binding.nameInput.requestFocus()
        }
        binding.submitButton.setOnClickListener { submit() }
        if (loginMethods.size > 1) binding.itemList.requestFocus() else binding.nameInput.requestFocus()
    }

    private fun select(id: String, name: String) {
        resellerId = id.toIntOrNull() ?: 0
        resellerName = name
        binding?.totalText?.text = name
    }

    private fun submit() {
        val binding = binding ?: return
        val username = binding.nameInput.text.toString().trim()
        val password = binding.emailInput.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            binding.errorText.text = getString(np.com.geniussystems.android.stb.lib.login.R.string.login_credentials_required)
            return
        }
        binding.errorText.text = ""
        dispatchState(
            LoginState.AUTHENTICATION(
                resellerId, username, password, "", resellerName, "", "", -1, null,
                PasswordLoginModel(resellerId, username, password, Build.ID)
            )
        )
    }

    /** A key that no input took (focus on the list or the button) types into the username. */
    fun handleKeyEvent(event: KeyEvent) {
        val binding = binding ?: return
        if (binding.nameInput.hasFocus() || binding.emailInput.hasFocus()) return
        val char = event.unicodeChar
        if (char > 0 && !Character.isISOControl(char)) {
            binding.nameInput.append(char.toChar().toString())
        }
    }
}
