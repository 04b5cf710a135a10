package app.util

import androidx.compose.runtime.withFrameNanos

/** Waits one frame, so focus requesters attached in this composition can take a request. */
suspend fun awaitFocusReady() {
    withFrameNanos { }
}
