/*
 * Mutable batch counters, the current app config and status text, which AppInstallService updates
 * in place.
 */
package com.brimevo.appUpdate

import androidx.annotation.Keep
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig

@Keep
data class AppInstallStruct(
    var totalAppsNeededToInstall: Int = 0,
    var totalAppsInstalled: Int = 0,
    var totalInstallableApps: AppUpdateConfig? = null,
    var message: String = "Initializing",
)
