/*
 * Stand-in for the purchase library's launcher (billing): no payment screen is shown and nothing is
 * charged. The purchase screen answers unpaid (RESULT_CANCELED) unless a test's own call sets paid.
 */
package purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import np.com.geniussystems.tv.service.purchaselib.ServiceType
import np.com.geniussystems.tv.service.purchaselib.model.BoxDetail
import np.com.geniussystems.tv.service.purchaselib.model.TVService

object PurchaseLauncher {
    var paid = false

    fun startServicePurchase(activity: Activity, type: ServiceType, boxDetail: BoxDetail, service: TVService, requestCode: Int) =
        start(activity, requestCode)

    fun startPackagePurchase(activity: Activity, type: ServiceType, boxDetail: BoxDetail, service: TVService, requestCode: Int) =
        start(activity, requestCode)

    private fun start(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, PurchaseActivity::class.java), requestCode)
    }

    class PurchaseActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setResult(if (paid) RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }
}
