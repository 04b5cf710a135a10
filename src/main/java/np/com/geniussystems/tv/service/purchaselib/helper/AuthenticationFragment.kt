package np.com.geniussystems.tv.service.purchaselib.helper

import androidx.fragment.app.Fragment
import auth.AuthenticationHelper

/**
 * The headless fragment that signs the box in again when a purchase screen's request is refused
 * (sign-in stand-in: the box's session is taken as renewed at once) and tells its host, which
 * implements Callback, so the host repeats the refused request.
 */
class AuthenticationFragment : Fragment(), AuthenticationHelper {

    interface Callback {
        fun onSuccess()

        fun onMessage(msg: String)
    }

    override fun onUnauthorized(service: String) {
        val callback = activity as? Callback ?: return
        callback.onMessage("Signing in to $service again")
        callback.onSuccess()
    }
}
