package np.com.androidtv.ui.tvShows

import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.ErrorNotSupportedActivity

/** The Leanback screens' name for the full-screen error (extras EXTRA_ERROR_MSG, error_source). */
typealias ErrorGuidedStepActivity = ErrorNotSupportedActivity
