/*
 * Drives AuthenticationActivity against the local test backend. One test walks from the stored
 * login methods to the username form, submits the credentials, and checks the stored tokens and
 * the splash launch. The other recreates the activity while it shows the password form. Setup
 * starts the backend, points backend.url at it and marks the preferences screen as viewed;
 * teardown clears the address and stops the backend.
 */
package np.com.androidtv

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import backend.Backend
import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        PrefsHelper.setPrefsViewed(context, true)
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /**
     * From the stored login methods: other login, then ISP login; the form's username and password go through the
     * service lookup and the login; the tokens are kept and the splash opens.
     */
    @Test
    fun passwordLoginStoresTheTokensAndOpensTheSplash() {
        // The stored modes hold one group with one username method for reseller 1, and its form is
        // reached through the other-login container and then the bottomDivider view.
        PrefsHelper.saveSetting(context, "auth_modes", """[{"name": "ISP Login", "login_methods": [{"name": "username login", "extra": {"reseller_id": "1"}}]}]""")
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.findViewById<View>(res.Ids.viewContainerOtherLogin)!!.performClick()
        // Each step waits through idleUntil for the next view, because that view is not yet there
        // straight after the click.
        assertTrue(idleUntil { activity.findViewById<View>(res.Ids.bottomDivider)?.isShown == true })
        activity.findViewById<View>(res.Ids.bottomDivider)!!.performClick()
        assertTrue(idleUntil { activity.findViewById<EditText>(res.Ids.primaryInput) != null })
        activity.findViewById<EditText>(res.Ids.primaryInput)!!.setText("demo")
        activity.findViewById<EditText>(res.Ids.secondaryInput)!!.setText("demo123")
        activity.findViewById<Button>(res.Ids.submitButton)!!.performClick()

        // A finishing activity marks a completed login. The stored access token carries a Bearer
        // prefix, which is stripped before its username is read.
        assertTrue(idleUntil { activity.isFinishing })
        val token = PreferenceUtils.getString(context, "access_token", "null")
        assertEquals("demo", TokenUtils.getUsername(token.removePrefix("Bearer ")))
        assertTrue(PreferenceUtils.getString(context, "refresh_token", "").isNotBlank())
        assertEquals(
            "np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }

    /** The ISP form that the system recreates keeps its methods: the one method is still chosen. */
    @Test
    fun recreatedPasswordFormKeepsItsMethod() {
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        // navigate goes straight to the PASSWORD state and skips the method screens. recreate then
        // rebuilds the activity as after a configuration change, and the header must still show
        // the method's name.
        controller.get().navigate(LoginState.PASSWORD(listOf(LoginMethods("username login", LoginMethods.Extra("1")))))
        assertTrue(idleUntil { controller.get().findViewById<EditText>(res.Ids.primaryInput) != null })
        val activity = controller.recreate().get()
        assertTrue(idleUntil { activity.findViewById<TextView>(res.Ids.headerText)?.text?.toString() == "username login" })
    }
}
