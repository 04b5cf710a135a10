/*
 * Inflates the bundle detail layout and fills its four text views from a BundleBuyDetail stored in
 * the fragment's arguments under args.bundle.detail.
 */
package np.com.geniussystems.tv.service.purchaselib.ui.bundlebuy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import np.com.geniussystems.tv.service.purchaselib.network.model.bundlebuy.details.BundleBuyDetail
import resources.R

/**
 * Shows one bundle package: its name, price, description and the services it holds.
 */
class DetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bundle_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When there are no arguments, or the value is of another type, the method returns early
        // and the views keep their layout text.
        val detail = arguments?.getSerializable("args.bundle.detail") as? BundleBuyDetail ?: return
        view.findViewById<TextView>(R.id.bundle_name)!!.text = detail.name
        // A null price clears the text. Otherwise the price gets two decimals after the NRs.
        // prefix, e.g. 1500.0 shows as NRs. 1500.00.
        view.findViewById<TextView>(R.id.bundle_price)!!.text = detail.price?.let { "NRs. %.2f".format(it) }
        view.findViewById<TextView>(R.id.bundle_description)!!.text = detail.description
        // A null services list shows as empty text, and each service takes its own line.
        view.findViewById<TextView>(R.id.bundle_services)!!.text = detail.services.orEmpty().joinToString("\n")
    }
}
