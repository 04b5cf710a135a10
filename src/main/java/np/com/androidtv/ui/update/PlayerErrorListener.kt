package np.com.androidtv.ui.update

/** Told when a banner video fails and there is no banner to play again. */
interface PlayerErrorListener {
    fun onNoBanner()
}
