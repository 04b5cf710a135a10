package np.com.geniussystems.android.stb.player_compose.player.view_model

import androidx.compose.runtime.mutableStateOf
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

//to store the state of player in viewmodel
class VideoPlayerState(private val defaultTimeoutSeconds: Int) {
    private val controlsVisibleState = mutableStateOf(false)
    var isControlsVisible: Boolean
        get() = controlsVisibleState.value
        private set(flag) {
            controlsVisibleState.value = flag
        }

    /**
     * While locked (an ad is playing) the controls cannot be shown.
     */
    private var locked = false

    private val seekingState = mutableStateOf(false)
    private var seeking: Boolean
        get() = seekingState.value
        set(flag) {
            seekingState.value = flag
        }

    /**
     * Conflated, so only the newest request is kept and trySend does not fail for lack of room.
     */
    private val seekRequests = Channel<Int>(Channel.CONFLATED)

    /**
     * force also ends the active window at once, so a pending timeout has nothing left to do.
     */
    fun hideControls(force: Boolean = false) {
        isControlsVisible = false
        if (force) seeking = false
    }

    /**
     * Shows the controls for the given number of seconds; Int.MAX_VALUE keeps them up until
     * hidden.
     */
    fun showControls(seconds: Int = defaultTimeoutSeconds) {
        if (locked) return
        isControlsVisible = true
        seeking = true
        seekRequests.trySend(seconds.coerceAtLeast(0))
    }

    fun lockControls() {
        locked = true
    }

    fun unlockControls() {
        locked = false
    }

    val isSeeking: Boolean
        get() = seeking

    fun onSeekChanged(fromUser: Boolean) {
        if (fromUser)
           seeking = false
        else
            seekRequests.trySend(0) //a zero timeout clears the seeking flag at once
    }

    suspend fun observe() {
        // collectLatest cancels a pending delay when a newer request arrives, so each request
        // restarts the timeout.
        seekRequests.consumeAsFlow().collectLatest { timeoutSeconds ->
            if (timeoutSeconds <= 0) {
                seeking = false
                // The window is over: the controls hide with it.
                isControlsVisible = false
            } else {
                delay(timeoutSeconds.toDuration(DurationUnit.SECONDS))
                seeking = false
                // The window is over: the controls hide with it.
                isControlsVisible = false
            }
        }
    }

    /**
     * seconds is the number of seconds before seeking clears: 5 keeps it set for 5 s, and -3
     * becomes 0, which clears it at once.
     */
    fun seekTo(seconds: Int = defaultTimeoutSeconds) {
        // Seek requests are ignored while the controls are hidden.
        if (isControlsVisible) {
            seeking = true
            //remove negatives
            seekRequests.trySend(seconds.coerceAtLeast(0))
        }
    }
}
