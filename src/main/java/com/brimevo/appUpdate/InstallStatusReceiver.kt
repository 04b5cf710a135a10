package com.brimevo.appUpdate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import np.com.geniussystems.android.mobile.iptv.R

/**
 * Receives PackageInstaller callbacks and routes them to the registering
 * context via the [InstallStatusListener] interface.
 */
class InstallStatusReceiver : BroadcastReceiver() {

    interface InstallStatusListener {
        /** Show a human-readable status message in the UI. */
        fun showStatus(message: String)

        /** Called when the full install batch is complete. */
        fun onInstallComplete()

        /**
         * Called when a package's install session has finished.
         * @param packageName The package name passed via the broadcast, may be null.
         */
        fun onPackageInstalled(packageName: String?)

        /** True when every app in the current batch has been processed. */
        fun isAllInstalled(): Boolean

        /** Start installing/downloading the next queued app. */
        fun installNext()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The listener is the context the receiver was registered with. Any other context throws.
        val listener = context as? InstallStatusListener
            ?: throw RuntimeException("$context must implement IAppInstallationReceiver")

        // Package name from the "package" extra of PACKAGE_INSTALL_COMPLETE broadcasts.
        val pkgFromExtra = intent?.getStringExtra("package")

        // A missing intent is rejected the same way as a missing listener.
        if (intent == null) throw RuntimeException("$context must implement IAppInstallationReceiver")

        // A missing status extra is treated as a failure.
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {

            PackageInstaller.STATUS_SUCCESS -> {
                listener.onPackageInstalled(pkgFromExtra)
                if (listener.isAllInstalled()) listener.onInstallComplete()
                else listener.installNext()
            }

            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val clickIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (clickIntent != null) {
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context. The batch does not advance here and waits for a later status
                    // broadcast.
                    context.startActivity(clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    // Without a confirmation intent, treat as success and advance.
                    listener.onPackageInstalled(pkgFromExtra)
                    if (listener.isAllInstalled()) listener.onInstallComplete()
                    else listener.installNext()
                }
            }

            else -> {
                val message = when (status) {
                    // Plain failures and any unknown status code share the same message.
                    PackageInstaller.STATUS_FAILURE          -> context.resources.getString(R.string.install_failed)
                    PackageInstaller.STATUS_FAILURE_ABORTED  -> context.resources.getString(R.string.install_failed_aborted)
                    PackageInstaller.STATUS_FAILURE_BLOCKED  -> context.resources.getString(R.string.install_failed_blocked)
                    PackageInstaller.STATUS_FAILURE_CONFLICT -> context.resources.getString(R.string.install_failed_conflict)
                    PackageInstaller.STATUS_FAILURE_INVALID  -> context.resources.getString(R.string.install_failed_invalid)
                    PackageInstaller.STATUS_FAILURE_STORAGE  -> context.resources.getString(R.string.install_failed_storage)
                    PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> context.resources.getString(R.string.install_failed_incompatible)
                    else                                     -> context.resources.getString(R.string.install_failed)
                }
                // Unlike the success paths, this branch never calls onInstallComplete or
                // installNext.
                listener.showStatus(message)
                // Count the failed package as processed.
                listener.onPackageInstalled(pkgFromExtra)
            }
        }
    }
}
