package np.com.geniussystems.stb.account.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.NavItem
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PurchasedPackage
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.entity.BtbnEntity
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageHistoryUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageListUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPaymentConfigUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberFullDetailUseCase
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.stb.account.R
import np.com.geniussystems.stb.account.ui.navigation.DrawerMode
import service.ServicePackage
import usecase.AppUseCase

/**
 * The account app's shared state, scoped to its activity: the session, the subscriber, the
 * packages on sale and the purchases, the drawer and the focus of each screen.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val appUseCase: AppUseCase,
    private val getBtbnUseCase: GetBtbnUseCase,
    private val getSubscriberDetailUseCase: GetSubscriberFullDetailUseCase,
    private val getBaseUrlUseCase: GetBaseUrlUseCase,
    private val configService: ConfigService,
    private val getPackageListUseCase: GetPackageListUseCase,
    private val getPackageHistoryUseCase: GetPackageHistoryUseCase,
    private val getPaymentConfigUseCase: GetPaymentConfigUseCase
) : ViewModel() {

    // ── Drawer ────────────────────────────────────────────────────────

    val navItems: List<NavItem> = listOf(
        NavItem("packages", "Packages", R.drawable.ic_nav_packages),
        NavItem("my_info", "My Info", R.drawable.ic_nav_my_info),
        NavItem("purchase_history", "Purchase History", R.drawable.ic_nav_purchase_history),
        NavItem("my_stb", "My STB", R.drawable.ic_nav_my_stb)
    )

    val drawerItemFocusRequesters: List<FocusRequester> = navItems.map { FocusRequester() }

    private val mutableDrawerMode = MutableStateFlow(DrawerMode.CLOSED)
    val drawerMode: StateFlow<DrawerMode> = mutableDrawerMode

    val drawerAnimationSpec: AnimationSpec<Dp> = tween(durationMillis = 250)

    /** Set to hand focus back to the drawer; the drawer resets it once it has taken focus. */
    val shouldFocusNav = MutableStateFlow(false)

    val myStbFocusRequester = FocusRequester()
    val myInfoFocusRequester = FocusRequester()
    val purchaseHistoryFocusRequester = FocusRequester()
    val packagesFocusRequester = FocusRequester()

    private val contentFocused = MutableStateFlow(false)

    /** A drawer item took focus and opens its screen: the drawer opens with its labels. */
    fun onDrawerNavigate() {
        mutableDrawerMode.value = DrawerMode.OPEN
    }

    fun onDrawerItemUnfocused() {
        mutableDrawerMode.value = DrawerMode.CLOSED
    }

    /** Right on a drawer item moves focus into the screen that is shown. */
    fun onDrawerRightKey() {
        mutableDrawerMode.value = DrawerMode.CLOSED
        // Only the shown screen has its requester attached; the others refuse the request.
        listOf(packagesFocusRequester, myInfoFocusRequester, purchaseHistoryFocusRequester, myStbFocusRequester)
            .firstOrNull { runCatching { it.requestFocus() }.isSuccess }
    }

    fun onRouteChanged() {
        contentFocused.value = false
    }

    fun setContentFocused() {
        contentFocused.value = true
    }

    fun clearContentFocused() {
        contentFocused.value = false
    }

    /** Back (or left at a screen's edge) leaves the screen for the drawer. */
    fun navigateBack() {
        contentFocused.value = false
        shouldFocusNav.value = true
    }

    /** The package list is shown again after a purchase screen. */
    fun onPackagesOpened() {
        mutableDrawerMode.value = DrawerMode.CLOSED
    }

    // ── Session and start-up ──────────────────────────────────────────

    private val mutableErrorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = mutableErrorMessage

    private val mutableStartupAuthFailed = MutableStateFlow(false)
    val startupAuthFailed: StateFlow<Boolean> = mutableStartupAuthFailed

    // Kept after the start-up flag is cleared: the session stays refused.
    private var sessionRefused = false

    private var pendingNavigation: (() -> Unit)? = null
    private var deepLinkHandled = false
    private var initialLoadDone = false

    private val mutableSubscriberDetail = MutableStateFlow<SubscriberDetailModel?>(null)
    val subscriberDetail: StateFlow<SubscriberDetailModel?> = mutableSubscriberDetail

    private val mutableIsPaymentEnabled = MutableStateFlow(false)
    val isPaymentEnabled: StateFlow<Boolean> = mutableIsPaymentEnabled

    fun clearError() {
        mutableErrorMessage.value = null
    }

    fun clearStartupAuthFailed() {
        mutableStartupAuthFailed.value = false
    }

    /** Hands the signed-in session to the network layer. */
    fun loadSession() {
        configService.setToken(appUseCase.getAccessToken())
        configService.setConfigEntity(
            ConfigEntity(
                appUseCase.getResellerId(),
                appUseCase.getUsername(),
                appUseCase.getDeviceId(),
                appUseCase.getUsername(),
                // The wallet's path names the reseller; the session's claims give its id.
                appUseCase.getResellerId().toString()
            )
        )
    }

    /**
     * Service discovery, then the subscriber and the payment settings. A refused session (401)
     * only sends the user to the packages; any other failure is shown on the error screen.
     */
    suspend fun loadAccount() {
        getBaseUrlUseCase.updateBaseUrl(appUseCase.getBaseUrl())
        getBtbnUseCase(BtbnEntity(appUseCase.getDeviceId()))
            .onSuccess { btbn ->
                btbn.services.firstOrNull { it.name == "resources" }?.let { getBaseUrlUseCase.updateBaseUrl(it.baseURL) }
            }
            .onFailure {
                mutableErrorMessage.value = errorOf(it, "splash")
                return
            }
        getSubscriberDetailUseCase()
            .onSuccess { mutableSubscriberDetail.value = it }
            .onFailure {
                if (it is ApiException && it.responseCode == 401) {
                    sessionRefused = true
                    mutableStartupAuthFailed.value = true
                }
                mutableErrorMessage.value = errorOf(it, "splash")
                return
            }
        getPaymentConfigUseCase()
            .onSuccess { mutableIsPaymentEnabled.value = it.stbAccountPaymentEnabled }
            .onFailure { mutableIsPaymentEnabled.value = false }
    }

    /** The splash hands over the screen the intent asked for; it opens once the start-up load is done. */
    fun setPendingNavigation(navigate: () -> Unit) {
        if (deepLinkHandled) return
        if (initialLoadDone) navigate() else pendingNavigation = navigate
    }

    fun markDeepLinkHandled() {
        deepLinkHandled = true
    }

    fun onInitialLoadComplete() {
        initialLoadDone = true
        val navigate = pendingNavigation
        pendingNavigation = null
        // A refused session has already been sent to the packages; an error to the error screen.
        if (!sessionRefused && errorMessage.value == null) navigate?.invoke()
    }

    suspend fun loadDeferredData() {
        loadPackages()
        getPurchaseHistory(onSuccess = {}, onFailure = {})
    }

    /** The error screen's retry: the start-up load again. */
    fun retry() {
        viewModelScope.launch {
            clearError()
            loadAccount()
        }
    }

    // ── Packages ──────────────────────────────────────────────────────

    private val mutablePackageList = MutableStateFlow<PackageListModel?>(null)
    val packageList: StateFlow<PackageListModel?> = mutablePackageList

    /** The coupon code typed for the package being bought. */
    val couponCodeState = mutableStateOf("")

    suspend fun loadPackages() {
        getPackageListUseCase(appUseCase.getCustomerId().toIntOrNull() ?: 0, SERVICE_ID)
            .onSuccess { mutablePackageList.value = it }
            .onFailure { mutableErrorMessage.value = errorOf(it, "packages") }
    }

    /** A new purchase starts without the coupon of an earlier one. */
    fun clearSelection() {
        couponCodeState.value = ""
    }

    /** The purchase screen takes the whole screen: the drawer closes. */
    fun resetSelection() {
        mutableDrawerMode.value = DrawerMode.CLOSED
        contentFocused.value = false
    }

    // ── Purchases ─────────────────────────────────────────────────────

    private val mutableLoadBillingHistory = MutableStateFlow(true)
    val loadBillingHistory: StateFlow<Boolean> = mutableLoadBillingHistory

    private val mutableNextUrl = MutableStateFlow<String?>(null)
    val nextUrl: StateFlow<String?> = mutableNextUrl

    private val mutablePurchaseList = MutableStateFlow<List<PurchasedPackage>>(emptyList())
    val purchaseList: StateFlow<List<PurchasedPackage>> = mutablePurchaseList

    /** The active orders: the first page, or the page [url] names (appended to the list). */
    suspend fun getPurchaseHistory(
        url: String? = null,
        onSuccess: (List<PurchasedPackage>) -> Unit,
        onFailure: (ErrorMessage) -> Unit
    ) {
        val result = if (url == null) getPackageHistoryUseCase(SERVICE_ID) else getPackageHistoryUseCase.page(url)
        result.onSuccess {
            mutableNextUrl.value = it.nextPageUrl
            mutablePurchaseList.value = if (url == null) it.data else mutablePurchaseList.value + it.data
            onSuccess(it.data)
        }.onFailure {
            onFailure(errorOf(it, "purchase_history"))
        }
    }

    fun onPurchaseHistoryLoaded() {
        mutableLoadBillingHistory.value = false
    }

    /** The subscriber held an active package before this purchase: the launcher restarts to load the new one. */
    fun hasActiveSubscription(): Boolean = purchaseList.value.isNotEmpty()

    /** This box is one of the subscriber's linked set-top boxes. */
    fun isStbLinked(): Boolean {
        val serial = appUseCase.getDeviceId()
        return subscriberDetail.value?.userStbs.orEmpty().any { (it.stb?.serial ?: it.serial) == serial }
    }

    /** After a purchase with an active subscription the launcher starts again to take up the new package. */
    fun tryRestart(activity: Activity): Boolean {
        if (!hasActiveSubscription()) return false
        val launch = activity.packageManager.getLaunchIntentForPackage(ServicePackage.name() ?: activity.packageName)
            ?: return false
        activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finishAffinity()
        return true
    }

    /** A session the server refused at start-up cannot go on: the app closes for a new sign-in. */
    fun tryLogout(context: Context): Boolean {
        if (!sessionRefused) return false
        (context as? Activity)?.finishAffinity()
        return true
    }

    private fun errorOf(throwable: Throwable, from: String): ErrorMessage =
        if (throwable is ApiException) {
            ErrorMessage(throwable.responseCode, throwable.info, from)
        } else {
            ErrorMessage(1417, "Something went wrong, please try again or report an issue.", from)
        }

    companion object {
        /** The packages of the set-top box service. */
        const val SERVICE_ID = "iptv"
    }
}
