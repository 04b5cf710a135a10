package screenshot

/**
 * Screenshots of a video for its seek bar; the player's host is told where they are.
 */
class VideoScreenShotHelper {
    /** Told the folder of the screenshots once they are ready. */
    interface Listener {
        fun onVideoScreenShotPathReady(screenShotPath: String?)
    }
}
