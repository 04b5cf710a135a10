package np.com.geniussystems.android.stb.nettvprime.utils

import android.content.Context
import android.widget.Toast

/** A toast built by [MakeText] and shown by [show]. */
class CustomToast(private val context: Context) {
    private var toast: Toast? = null

    fun MakeText(message: String, duration: Int) {
        toast = Toast.makeText(context, message, duration)
    }

    fun show() {
        toast?.show()
    }
}
