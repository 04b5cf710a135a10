package np.com.geniussystems.android.stb.nettvprime.utils

import android.app.AlertDialog
import android.content.Context

/** A dialog that shows an error message with one button that closes it. */
class ErrorDialog(context: Context) {
    private val builder = AlertDialog.Builder(context).setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

    fun setMessage(message: String) {
        builder.setMessage(message)
    }

    fun show() {
        builder.show()
    }
}
