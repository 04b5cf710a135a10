package np.com.geniussystems.stb.account.ui.navigation

/** The drawer's two states with their widths (in the scaled width unit): icons only, or icons and labels. */
enum class DrawerMode(val width: Int) {
    OPEN(220),
    CLOSED(72)
}
