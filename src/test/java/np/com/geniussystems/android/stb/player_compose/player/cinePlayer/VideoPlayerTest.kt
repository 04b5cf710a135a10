package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.config.FilmStripConfig
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.config.SubtitleConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.player_compose.player.model.MediaMetadata
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class VideoPlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var server: HttpServer

    /** A loopback HLS stream of three 4 s segments of packed AAC (ADTS frames, silent). */
    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n" +
            (0 until 3).joinToString("") { "#EXTINF:4.0,\nseg-$it.aac\n" } + "#EXT-X-ENDLIST\n"
        val frame = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, 0x80.toByte(), 0x01, 0xFF.toByte(), 0xFC.toByte()) + ByteArray(8)
        val segment = ByteArray(0).let { var s = it; repeat(172) { s += frame }; s }
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.endsWith(".m3u8")) playlist.toByteArray() else segment
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    private var clock = 0L

    /**
     * Moves the main looper's clock on by ms, 20 ms a step; with the composition's clock held
     * (autoAdvance off), that clock instead, which the effects' delays follow.
     */
    private fun idle(ms: Long) {
        repeat((ms / 20).toInt()) {
            if (compose.mainClock.autoAdvance) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            } else {
                compose.mainClock.advanceTimeBy(20)
                ShadowLooper.idleMainLooper()
            }
            clock += 20
            Thread.sleep(20)
        }
    }

    private fun press(keys: List<Key>) = keys.forEach {
        @OptIn(ExperimentalTestApi::class)
        compose.onRoot().performKeyInput { pressKey(it) }
        idle(200)
    }

    private fun show(metadata: MediaMetadata, onSave: (Map<String, Any>, Lifecycle.Event) -> Unit = { _, _ -> }): VideoPlayerViewModel {
        MediaMetadataConfig.setMediaMetaData(metadata)
        val vm = VideoPlayerViewModel()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            VideoPlayer("", vm, DrmConfig, SubtitleConfig, MediaMetadataConfig, FilmStripConfig,
                { _, _ -> }, { _, _ -> }, onSave, {}, PlayerAd("", false))
        }
        idle(3000)
        return vm
    }

    private fun url() = "http://127.0.0.1:${server.address.port}/movie/index.m3u8"

    @Test
    fun playsChangesSpeedAndSavesWatchHistoryOnClose() {
        DrmConfig.setDrmConfig(MediaDrmConfiguration("http://127.0.0.1:1/licence", "token", DrmProtectionScheme.WIDEVINE))
        val saved = mutableListOf<Pair<Map<String, Any>, Lifecycle.Event>>()
        val vm = show(MediaMetadata(mediaTitle = "Test movie", mediaUrl = url(), mediaSlug = "test-movie")) { d, e -> saved += d to e }
        val item = vm.playerFlow.value!!.currentMediaItem!!.localConfiguration!!
        assertEquals(url(), item.uri.toString())
        assertEquals(C.WIDEVINE_UUID, item.drmConfiguration!!.scheme)
        assertTrue(vm.isPlayingFlow.value)

        // Centre shows the controls on the seek bar; up, right, right reach the settings button.
        press(listOf(Key.DirectionCenter))
        compose.onNodeWithText("Test movie").assertExists()
        press(listOf(Key.DirectionUp, Key.DirectionRight, Key.DirectionRight, Key.DirectionCenter))
        compose.onNodeWithText("Playback Speed").assertExists()
        // Right moves from the caption column to the speed column; the fourth row is 1.25.
        press(listOf(Key.DirectionRight, Key.DirectionDown, Key.DirectionDown, Key.DirectionDown, Key.DirectionCenter))
        assertEquals(1.25f, vm.playerFlow.value!!.playbackParameters.speed)

        // Back closes the panel, then hides the controls, then leaves and saves.
        press(listOf(Key.Back, Key.Back))
        assertEquals(0, saved.size)
        press(listOf(Key.Back))
        assertEquals(1, saved.size)
        assertEquals("test-movie", saved[0].first["slug"])
        assertEquals(Lifecycle.Event.ON_STOP, saved[0].second)
    }

    @Test
    fun fingerprintHidesForTheIntervalThenShowsForTheDuration() {
        compose.mainClock.autoAdvance = false
        show(MediaMetadata(mediaTitle = "Test movie", mediaUrl = url(), fingerPrintValue = "FP-77",
            fingerPrintDuration = 2, fingerPrintInterval = 6))
        fun shown() = compose.onAllNodesWithText("FP-77").fetchSemanticsNodes().isNotEmpty()
        while (!shown() && clock < 15000) idle(100)
        val hiddenUntil = clock
        while (shown() && clock < 20000) idle(100)
        // Hidden for the 6 s interval first, then shown for the 2 s duration.
        val shownFor = clock - hiddenUntil
        assertTrue("hidden $hiddenUntil ms, shown $shownFor ms", shownFor > 0 && hiddenUntil / shownFor.toDouble() in 2.5..3.5)
    }
}
