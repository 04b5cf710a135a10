package np.com.geniussystems.android.stb.player_compose.player.view_model

import androidx.compose.runtime.mutableStateOf
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow

//to store the state of player in viewmodel
class VideoPlayerState(private val defaultPosition: Int) {
    private val controlsVisibleState = mutableStateOf(false)
    private var isControlsVisible: Boolean
        get() = controlsVisibleState.value
        set(flag) {
            controlsVisibleState.value = flag
        }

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

    fun hideControls() {
        isControlsVisible = false
    }

    fun showControls() {
        isControlsVisible = true
        seeking = true
    }

    fun isSeeking(): Boolean = seeking

    fun onSeekChanged(fromUser: Boolean) {
        if (fromUser)
           seeking = false
        else
            seekRequests.trySend(0) //a zero timeout clears the seeking flag at once
    }

    suspend fun observe() {
        // collectLatest cancels a pending delay when a newer request arrives, so each request
        // restarts the timeout.
        seekRequests.consumeAsFlow().collectLatest { triggerTimeout ->
            if (triggerTimeout <= 0) {
                seeking = false
            } else {
                delay(triggerTimeout.toDuration(DurationUnit.SECONDS))
                seeking = false
            }
        }
    }

    /**
     * position is the number of seconds before seeking clears: 5 keeps it set for 5 s, and -3
     * becomes 0, which clears it at once.
     */
    fun seekTo(position: Int = defaultPosition) {
        // Seek requests are ignored while the controls are hidden.
        if (isControlsVisible) {
            seeking = true
            //remove negatives
            seekRequests.trySend(position.coerceAtLeast(0))
        }
    }
}
