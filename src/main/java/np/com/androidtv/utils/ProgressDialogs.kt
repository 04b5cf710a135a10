package np.com.androidtv.utils

import android.app.ProgressDialog
import android.content.Context

/** A loading dialog that cannot be cancelled, shown at once; the caller dismisses it. */
@Suppress("DEPRECATION")
fun Context.showProgressDialog(): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.setMessage("Please wait…")
    dialog.setCancelable(false)
    dialog.show()
    return dialog
}
