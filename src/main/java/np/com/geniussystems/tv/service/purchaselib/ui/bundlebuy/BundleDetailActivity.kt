/*
 * Shows the detail of one bundle package. It reads the package id and box details from the
 * launching intent, fetches the detail on the IO dispatcher, and on success hands it to a
 * DetailFragment in the fragment container. An AuthenticationFragment without a view is attached
 * first, so a 401 response can trigger re-authentication, and its success callback repeats the
 * fetch. The shared PurchaseResult state decides whether leaving reports RESULT_OK or
 * RESULT_CANCELED, and a result already set on resume closes the activity.
 */
package np.com.geniussystems.tv.service.purchaselib.ui.bundlebuy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import resources.R

import auth.AuthenticationHelper

import api.ApiClient
import api.ApiResult
import api.ErrorHandler

import purchase.PurchaseResult

import java.io.Serializable

import np.com.geniussystems.tv.service.purchaselib.helper.AuthenticationFragment
import np.com.geniussystems.tv.service.purchaselib.model.BoxDetail
import np.com.geniussystems.tv.service.purchaselib.network.ApiService
import np.com.geniussystems.tv.service.purchaselib.network.model.bundlebuy.details.BundleBuyDetail
import np.com.geniussystems.tv.service.purchaselib.view.CoroutineActivity

class BundleDetailActivity: CoroutineActivity(), AuthenticationFragment.Callback {

    /**
     * Read from the "package_id" extra; when null, fetchPackageDetail does nothing and the
     * progress bar stays visible.
     */
    private var packageId: String? = null
    /**
     * Either the restored fragment tagged "authentication_helper" or a freshly added
     * AuthenticationFragment.
     */
    private var authenticationHelper: AuthenticationHelper? = null

    /**
     * Cleared after the first 401, so later unauthorized responses go through ErrorHandler only.
     */
    private var authRetryAllowed = true

    /**
     * Message and code are always attached; the result is RESULT_OK only when PurchaseResult has
     * been set.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("ARG_RESULT_MSG", PurchaseResult.message())
        returnIntent.putExtra("ARG_RESULT_CODE", PurchaseResult.code())
        if(PurchaseResult.isSet()){
            setResult(Activity.RESULT_OK, returnIntent)
        }else{
            setResult(Activity.RESULT_CANCELED, returnIntent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bundle_detail)
        packageId = intent?.getStringExtra("package_id")
        showProgressBar()
        // On recreation the fragment manager restores its fragments, so the helper is reused and
        // the detail fetched only when no detail fragment was restored.
        attachAuthenticationHelper()
        if(supportFragmentManager.findFragmentByTag("detail_fragment") == null) {
            fetchPackageDetail()
        } else {
            hideProgressBar()
        }

    }

    /**
     * Called through AuthenticationFragment.Callback; repeats the fetch with the same intent
     * extras.
     */
    override fun onSuccess() {
        fetchPackageDetail()
    }

    override fun onMessage(msg: String) {
    }

    /**
     * Builds a Retrofit service for the box's resourceURL and requests the detail for packageId
     * with the box token as a Bearer header; network work stays on IO and view or fragment changes
     * switch to Main.
     */
    private fun fetchPackageDetail() {
        packageId?.let {
            launch(Dispatchers.IO) {
                val boxDetail = intent?.getSerializableExtra("ARGS_BOX_DETAILS") as BoxDetail
                val baseRetrofit = ApiClient.retrofit(boxDetail.resourceURL, this@BundleDetailActivity)
                val apiService = baseRetrofit?.create(ApiService::class.java)
                // When no Retrofit instance could be built, nothing further happens and the
                // progress bar is left as it is.
                if (apiService != null) {
                    // Any exception thrown by the call is wrapped, so the when below handles
                    // success and failure in one place.
                    val result: ApiResult<BundleBuyDetail> = try {
                        ApiResult.success(apiService.fetchPackageBundleDetail(
                            accessToken = "Bearer ${boxDetail.token}",
                            reseller = boxDetail.resellerName,
                            userCode = boxDetail.username,
                            serial = boxDetail.serial,
                            packageId = it)
                        )
                    } catch (e: Exception) {
                        ApiResult.error(e)
                    }
                    when (result) {
                        is ApiResult.Success ->
                            withContext(Dispatchers.Main) {
                                hideProgressBar()
                                // A new detail screen starts with no recorded purchase, so
                                // onResume and onBackPressed see no stale result.
                                PurchaseResult.clear()
                                val detailFragment = DetailFragment()
                                // Arguments carry the box details, the fetched detail and the API
                                // key, which is an empty string when the extra is absent.
                                val bundle = Bundle()
                                bundle.putSerializable("ARGS_BOX_DETAILS", boxDetail)
                                bundle.putSerializable("args.bundle.detail", result.data() as Serializable)
                                val apiKey = intent?.getStringExtra("ARGS_API_KEY")?: ""
                                bundle.putString("ARGS_API_KEY", apiKey)
                                detailFragment.arguments = bundle
                                // The "detail_fragment" tag is what onCreate checks after
                                // recreation to skip refetching.
                                supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, detailFragment, "detail_fragment")
                                    .commit()
                            }
                        is ApiResult.Error -> {
                            withContext(Dispatchers.Main) {
                                hideProgressBar()
                            }
                            // Runs back on the IO dispatcher after the progress bar is hidden; the
                            // returned status drives the 401 check.
                            val error = ErrorHandler.handle(this@BundleDetailActivity, result.exception())
                            // Re-authenticate only once on an unauthorized response
                            if(error.status == 401 && authRetryAllowed) {
                                authRetryAllowed = false
                                // The "s" extra, or an empty string when absent, is passed to the
                                // helper.
                                authenticationHelper?.onUnauthorized(intent?.getStringExtra("s") ?: "")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning here after a purchase was recorded closes the activity at once, with
        // onBackPressed delivering RESULT_OK.
        if(PurchaseResult.isSet()){
            onBackPressed()
        }
    }

    private fun hideProgressBar() {
        // The ?. skips the change when the layout has no progress_bar view.
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
    }

    private fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    /**
     * Looks up the helper by tag before adding one, so a configuration change does not stack a
     * second AuthenticationFragment.
     */
    private fun attachAuthenticationHelper() {
        authenticationHelper =
            supportFragmentManager.findFragmentByTag("authentication_helper") as?
                    AuthenticationHelper
        if (null == authenticationHelper) {
            val authenticationFragment = AuthenticationFragment()
            supportFragmentManager.beginTransaction()
                .add(authenticationFragment, "authentication_helper")?.commit()
            authenticationHelper = authenticationFragment
        }
    }

}
