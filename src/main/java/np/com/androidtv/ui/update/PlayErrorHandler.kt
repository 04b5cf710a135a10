/*
 * Recovers from a playback error by restarting the current banner's URL when a video banner is
 * showing, or calls owner.onNoBanner otherwise.
 */
package np.com.androidtv.ui.update

import kotlinx.coroutines.delay

internal suspend fun NewDesignFragment.playError(owner: PlayerErrorListener) {
    // Null when adsList is null, currentBannerIndex is out of range, or the banner has no
    // imageUrl.
    val bannerUrl = adsList?.getOrNull(currentBannerIndex)?.imageUrl?.toString()
    if (bannerUrl != null && isVideoBannerShowing) {
        binding?.player?.player = null
        streamPlayer?.stop()
        streamPlayer?.exoPlayer?.let { binding?.player?.player = it }
        delay(200)
        streamPlayer?.play(bannerUrl)
    } else {
        owner.onNoBanner()
    }
}
