/*
 * Renders a QR code of a qr-login link built from the server base URL and the serial passed to
 * newInstance, with a fixed message string below it.
 */
package np.com.geniussystems.android.stb.lib.login.ui.qr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import config.AppConfig
import login.ui.LoginFragment
import np.com.geniussystems.android.stb.lib.login.R
import qrcode.BarcodeBitmapGenerator

/**
 * The QR login: a code that names this box (its serial) at the auth server, for signing the box
 * in from a phone.
 */
class LoginWithQRFragment : LoginFragment() {
    companion object {
        fun newInstance(serialNumber: String, config: AppConfig): LoginWithQRFragment =
            LoginWithQRFragment().also {
                it.arguments = Bundle().apply { putString("serial", serialNumber) }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.qr_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base URL is joined to the path with no separator added, and missing arguments leave
        // the serial empty.
        val link = "${AppConfig.getBaseUrl()}qr-login?serial=${arguments?.getString("serial").orEmpty()}"
        // The bitmap is 320 by 320 pixels. Each !! throws if the layout lacks that view.
        view.findViewById<ImageView>(R.id.qrImage)!!
            .setImageBitmap(BarcodeBitmapGenerator().createBitmap(link, BarcodeFormat.QR_CODE, 320, 320))
        view.findViewById<TextView>(R.id.qrMessage)!!.setText(R.string.login_qr_message)
    }
}
