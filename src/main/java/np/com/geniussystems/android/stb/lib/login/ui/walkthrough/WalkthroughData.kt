package np.com.geniussystems.android.stb.lib.login.ui.walkthrough

/** One onboarding page: its texts and the label of its action button. */
data class WalkthroughData(
    val title: String,
    val subtitle: String,
    val message: String,
    val action: String
)
