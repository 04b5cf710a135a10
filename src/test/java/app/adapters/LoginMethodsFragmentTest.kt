package app.adapters

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import backend.Backend
import login.ui.LoginState
import np.com.androidtv.AuthenticationActivity
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class LoginMethodsFragmentTest {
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

    /** The ISP's one method is taken at once, also on a screen that the system recreates; the username and password log in. */
    @Test
    fun ispMethodStaysOnARecreatedScreenAndLogsIn() {
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        controller.get().navigate(LoginState.PASSWORD(listOf(LoginMethods("username login", LoginMethods.Extra("1")))))
        ShadowLooper.idleMainLooper()
        val activity = controller.recreate().get()
        assertTrue(idleUntil { activity.findViewById<TextView>(res.Ids.headerText)?.text?.toString() == "username login" })
        activity.findViewById<EditText>(res.Ids.primaryInput)!!.setText("demo")
        activity.findViewById<EditText>(res.Ids.secondaryInput)!!.setText("demo123")
        activity.findViewById<Button>(res.Ids.submitButton)!!.performClick()
        assertTrue(idleUntil { activity.isFinishing })
        assertTrue(PreferenceUtils.getString(context, "access_token", "null").startsWith("Bearer "))
    }
}
