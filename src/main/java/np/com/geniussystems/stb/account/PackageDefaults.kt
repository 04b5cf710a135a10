package np.com.geniussystems.stb.account

/** The art the account screens fall back to: a package's image and the success screen's backdrop. */
object PackageDefaults {
    val DEFAULT_IMAGE_DRAWABLE: Int = R.drawable.package_placeholder
    val blurredBackgroundRes: Int = R.drawable.bg_app
}
