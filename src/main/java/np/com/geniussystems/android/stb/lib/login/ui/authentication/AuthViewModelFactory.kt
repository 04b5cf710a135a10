/*
 * Creates the authentication screen's AuthViewModel through ViewModelProvider and refuses every
 * other view model class.
 */
package np.com.geniussystems.android.stb.lib.login.ui.authentication

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the AuthViewModel of an authentication screen. */
class AuthViewModelFactory(private val fragment: Fragment, private val arguments: Bundle?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that AuthViewModel cannot be assigned to fails here with
        // IllegalArgumentException, so the cast below always yields a T.
        require(modelClass.isAssignableFrom(AuthViewModel::class.java)) { "Unknown view model $modelClass" }
        return AuthViewModel() as T
    }
}
