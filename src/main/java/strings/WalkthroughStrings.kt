package strings

import np.com.geniussystems.android.stb.lib.login.R

/** String ids of the onboarding walkthrough and the login result screen. */
object WalkthroughStrings {
    val introTitle = R.string.walkthrough_intro_title
    val introSubtitle = R.string.walkthrough_intro_subtitle
    val introMessage = R.string.walkthrough_intro_message
    val introAction = R.string.walkthrough_intro_action
    val loginSuccess = R.string.login_success
    val loginFailedTitle = R.string.login_failed_title
    val loginFailedSubtitle = R.string.login_failed_subtitle
}
