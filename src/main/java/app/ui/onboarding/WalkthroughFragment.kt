/*
 * Shows the onboarding pages in an image slider and moves through them as each page's step
 * completes. Callers may add pages before the view is created, and onViewCreated appends an intro
 * page and hands the list to a WalkthroughAdapter. The adapter gets this fragment, so pages can
 * call the permission checks and advancePage. Each permission check either opens a system screen
 * or request and stays on the current page, or moves the slider to currentPos + 1.
 * finishOnboarding dispatches the Close state and records in preferences that onboarding was
 * viewed.
 */
package app.ui.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.PrefsHelper
import strings.WalkthroughStrings
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.android.stb.lib.login.ui.walkthrough.WalkthroughData
import ui.binding.ImageSliderBinding

class WalkthroughFragment : LoginFragment() {
    companion object Factory {
        fun newInstance(): WalkthroughFragment = WalkthroughFragment()
    }


    /**
     * Set in onCreateView. While it is null, setCurrentPage and advancePage do nothing.
     */
    private var binding: ImageSliderBinding? = null
    /**
     * Items from addWalkthroughItems sit at the front. onViewCreated appends the intro item last.
     */
    private val walkthroughItems = ArrayList<WalkthroughData>()

    fun addWalkthroughItems(items: List<WalkthroughData>) {
        // Inserting at index 0 puts each new batch ahead of earlier ones. For example, adding [A,
        // B] and then [C] gives [C, A, B].
        walkthroughItems.addAll(0, items)
    }

    fun finishOnboarding() {
        dispatchState(LoginState.Close)
        // The cast needs the fragment to be attached. If activity is null, the cast throws.
        PrefsHelper.setPrefsViewed(activity as Context, true)
    }

    fun checkUnknownSourcesPermission(currentPos: Int) {
        // Below API 26 there is no per-app install permission to check, so it just advances.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // If activity is null, null == false is false, so the else branch advances the
                // page.
                if (activity?.packageManager?.canRequestPackageInstalls() == false) {
                    // Opens the settings screen and stays on this page. The result goes to the
                    // activity with this request code.
                    activity?.startActivityForResult(
                        Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
                        9996969
                    )
                } else {
                    setCurrentPage(currentPos + 1)
                }
            } catch (e: Exception) {
                setCurrentPage(currentPos + 1)
            }
        } else {
            setCurrentPage(currentPos + 1)
        }
    }

    fun checkOverlayPermission(currentPos: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If overlays are not allowed, it opens this app's overlay settings through a
                // package: URI and does not advance. Any exception falls through to advancing.
                if (!Settings.canDrawOverlays(activity)) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${activity?.packageName}")
                    )
                    activity?.startActivityForResult(intent, 669696)
                } else {
                    setCurrentPage(currentPos + 1)
                }
            } else {
                setCurrentPage(currentPos + 1)
            }
        } catch (e: Exception) {
            setCurrentPage(currentPos + 1)
        }
    }

    fun setCurrentPage(position: Int) {
        // The position is passed as is, with no range check here.
        binding?.sliderView?.setCurrentPagePosition(position)
    }

    /**
     * Lint can't see the SDK check inside the || condition. In the else branch SDK_INT is at least
     * M.
     */
    @SuppressLint("NewApi")
    fun checkTvListingsPermission(currentPos: Int) {
        // It advances below API 23 or when the permission is already granted. A null activity
        // fails the comparison and goes to the request, where the safe call then does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity?.checkCallingOrSelfPermission("android.permission.READ_TV_LISTINGS") == PackageManager.PERMISSION_GRANTED) {
            setCurrentPage(currentPos + 1)
        } else {
            activity?.requestPermissions(
                arrayOf("android.permission.READ_TV_LISTINGS"),
                69969
            )
        }
    }


    /**
     * Advances one page from the slider's own current position, not from a caller-supplied one.
     */
    fun advancePage() {
        binding?.sliderView?.run {
            setCurrentPage(currentPagePosition + 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container.
        binding = ImageSliderBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //prep init walkthrough screen data
        walkthroughItems.add(
            WalkthroughData(
                getString(WalkthroughStrings.introTitle),
                getString(WalkthroughStrings.introSubtitle),
                getString(WalkthroughStrings.introMessage),
                getString(WalkthroughStrings.introAction)
            )
        )
        // The adapter gets the fragment so that page actions can call back into it.
        val walkthroughAdapter = WalkthroughAdapter(this)
        walkthroughAdapter.setItems(walkthroughItems)
        binding?.sliderView?.run {
            setSliderAdapter(walkthroughAdapter)
            setIndicatorVisibility(false)
            // The page transition lasts 600 ms.
            setSliderAnimationDuration(600)//slide page transition
        }
    }

}
