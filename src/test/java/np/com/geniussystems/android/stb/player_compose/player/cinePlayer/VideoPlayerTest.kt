/*
 * Drives the Compose video player under Robolectric against a loopback HTTP server. show publishes
 * the metadata, builds the view model and composes VideoPlayer in a fresh activity; idle then
 * steps simulated time while press sends D-pad keys. The tests check the media item and DRM scheme
 * handed to the player, the speed chosen in the settings panel, the save on leaving, the
 * fingerprint timing, the resolution step-down after decoder failures and Retry after a load
 * error.
 */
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
import android.media.MediaCodecInfo
import android.media.MediaFormat
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.annotation.Config
import unnamed.VideoPlayerScreenUiState

/**
 * Fixes the screen at 960 by 540 dp so the layout, and with it where focus moves on each key, is
 * the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class VideoPlayerTest {
    /**
     * An empty rule launches no activity; show builds its own, so the rule only supplies the clock
     * and node finders.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var server: HttpServer

    /**
     * A loopback HLS stream of three 4 s segments of packed AAC (ADTS frames, silent), and a DASH
     * manifest of three video renditions whose segments never arrive.
     */
    @Before
    fun start() {
        // Port 0 lets the system pick a free port; the URLs read it back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // ENDLIST marks the playlist as complete, so three 4 s entries make a 12 s movie and the
        // playlist is not reloaded.
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n" +
            (0 until 3).joinToString("") { "#EXTINF:4.0,\nseg-$it.aac\n" } + "#EXT-X-ENDLIST\n"
        val frame = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, 0x80.toByte(), 0x01, 0xFF.toByte(), 0xFC.toByte()) + ByteArray(8)
        val segment = ByteArray(0).let { var s = it; repeat(172) { s += frame }; s }
        // A static 12 s MPD whose SegmentTemplate cuts 4 s segments (duration 4000 at timescale
        // 1000). The escaped dollars leave literal $RepresentationID$ and $Number$ templates, over
        // renditions of 1080, 720 and 480 lines.
        val dash = """<?xml version="1.0"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT12S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S"><AdaptationSet contentType="video" mimeType="video/mp4">
              <SegmentTemplate timescale="1000" duration="4000" startNumber="1" initialization="init-${'$'}RepresentationID${'$'}.mp4" media="seg-${'$'}RepresentationID${'$'}-${'$'}Number${'$'}.m4s"/>
              <Representation id="1080" bandwidth="5000000" codecs="avc1.640028" width="1920" height="1080"/>
              <Representation id="720" bandwidth="3000000" codecs="avc1.640028" width="1280" height="720"/>
              <Representation id="480" bandwidth="1000000" codecs="avc1.640028" width="854" height="480"/>
             </AdaptationSet></Period></MPD>"""
        // HttpServer picks the longest matching context, so /dash/ paths land here. Only the
        // manifest gets a reply; init and segment requests return without any response being sent.
        server.createContext("/dash/") { exchange ->
            if (!exchange.requestURI.path.endsWith(".mpd")) return@createContext
            val body = dash.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Catch-all for everything else. Any .m3u8 path gets the playlist and any other path gets
        // the same segment bytes, so seg-N.aac next to index.m3u8, and the absolute /seg-0.aac,
        // all resolve.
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

    /**
     * Simulated milliseconds stepped so far in this test; it includes show's 3000, and the polling
     * loops use it as a timeout and a stopwatch.
     */
    private var clock = 0L

    /**
     * Moves the main looper's clock on by ms, 20 ms a step; with the composition's clock held
     * (autoAdvance off), that clock instead, which the effects' delays follow.
     */
    private fun idle(ms: Long) {
        // Only whole 20 ms steps are taken, so idle(110) advances 100 ms and anything under 20
        // does nothing.
        repeat((ms / 20).toInt()) {
            if (compose.mainClock.autoAdvance) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            } else {
                // The composition clock moves first, then the looper runs whatever became due at
                // its current time.
                compose.mainClock.advanceTimeBy(20)
                ShadowLooper.idleMainLooper()
            }
            clock += 20
            // A real sleep gives the player's loading threads and the server wall-clock time,
            // since only the main clock is simulated.
            Thread.sleep(20)
        }
    }

    private fun press(keys: List<Key>) = keys.forEach {
        @OptIn(ExperimentalTestApi::class)
        compose.onRoot().performKeyInput { pressKey(it) }
        idle(200)
    }

    /**
     * The other callbacks do nothing and the ad is empty and not a video. onSave receives what the
     * player saves with the lifecycle event it was saved on. The 3 s idle lets the player load
     * before the caller asserts.
     */
    private fun show(metadata: MediaMetadata, onSave: (Map<String, Any>, Lifecycle.Event) -> Unit = { _, _ -> }): VideoPlayerViewModel {
        MediaMetadataConfig.setMediaMetaData(metadata)
        val vm = VideoPlayerViewModel()
        // setup() takes the activity through create, start and resume before content is set on it.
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
        // Only the scheme is checked: WIDEVINE here must reach the media item's DRM configuration
        // as C.WIDEVINE_UUID.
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
        // The speed is read from the player's own playbackParameters, so the choice reached the
        // player and not only the panel.
        assertEquals(1.25f, vm.playerFlow.value!!.playbackParameters.speed)

        // Back closes the panel, then hides the controls, then leaves and saves.
        press(listOf(Key.Back, Key.Back))
        assertEquals(0, saved.size)
        press(listOf(Key.Back))
        // Exactly one save comes from leaving, on ON_STOP, with the metadata's slug under "slug".
        assertEquals(1, saved.size)
        assertEquals("test-movie", saved[0].first["slug"])
        assertEquals(Lifecycle.Event.ON_STOP, saved[0].second)
    }

    @Test
    fun fingerprintHidesForTheIntervalThenShowsForTheDuration() {
        // With the composition clock held, idle steps it 20 ms at a time, so the overlay's delays
        // run on the simulated clock that shown() is sampled against.
        compose.mainClock.autoAdvance = false
        show(MediaMetadata(mediaTitle = "Test movie", mediaUrl = url(), fingerPrintValue = "FP-77",
            fingerPrintDuration = 2, fingerPrintInterval = 6))
        fun shown() = compose.onAllNodesWithText("FP-77").fetchSemanticsNodes().isNotEmpty()
        // Polls in 100 ms steps until the text first appears, giving up at 15 s.
        while (!shown() && clock < 15000) idle(100)
        val hiddenUntil = clock
        while (shown() && clock < 20000) idle(100)
        // Hidden for the 6 s interval first, then shown for the 2 s duration.
        val shownFor = clock - hiddenUntil
        // hiddenUntil counts from before show. An interval of 6 and a duration of 2 give 6000 /
        // 2000 = 3.0, and 2.5 to 3.5 absorbs the 100 ms polling grain.
        assertTrue("hidden $hiddenUntil ms, shown $shownFor ms", shownFor > 0 && hiddenUntil / shownFor.toDouble() in 2.5..3.5)
    }

    @Test
    fun videoDecoderFailureStepsDownOneResolutionAtATime() {
        // Registers one AVC decoder in Robolectric's codec list, with a 1920x1080 format at High
        // profile, level 5.1, for the avc1 renditions.
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
            }))
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(caps).build())
        val vm = show(MediaMetadata(mediaUrl = "http://127.0.0.1:${server.address.port}/dash/manifest.mpd"))
        val player = vm.playerFlow.value!!
        fun resolutions() = vm.resolutionSectionsFlow.value.single().items
        assertEquals(listOf("Auto", "1080p", "720p", "480p"), resolutions().map { it.text })

        // The player reports each failure through its listener; here the video renderer's
        // failure at a height is handed to the same recovery.
        val recover = VideoPlayerViewModel::class.java
            .getDeclaredMethod("recoverFromDecoderError", PlaybackException::class.java)
            .apply { isAccessible = true }
        // Builds a decoder-init renderer failure whose format carries only the MIME type and the
        // failing height. It returns what recovery answers: true when it stepped down, false when
        // nothing was left.
        fun failAt(height: Int) = recover.invoke(vm, ExoPlaybackException.createForRenderer(
            IllegalStateException("decoder"), "MediaCodecVideoRenderer", 0,
            Format.Builder().setSampleMimeType("video/avc").setHeight(height).build(),
            C.FORMAT_HANDLED, false, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED)) as Boolean

        // A failure at 1080 caps selection at the next rendition down, 720, and marks 720p
        // selected in the menu.
        assertTrue(failAt(1080))
        assertEquals(720, player.trackSelectionParameters.maxVideoHeight)
        assertEquals("720p", resolutions().single { it.isSelected }.text)
        assertTrue(failAt(720))
        assertEquals(480, player.trackSelectionParameters.maxVideoHeight)
        // Nothing lower is left: the error is shown.
        assertFalse(failAt(480))
        // The next item starts with every rendition again.
        vm.reloadCurrentMedia()
        // Int.MAX_VALUE is media3's uncapped default, so the reload cleared the cap the failures
        // left.
        assertEquals(Int.MAX_VALUE, player.trackSelectionParameters.maxVideoHeight)
    }

    @Test
    fun retryAfterAPlaybackErrorPlaysOnceTheStreamAnswers() {
        // Switched on once the error shows, so the same URL refuses first and serves the playlist
        // afterwards.
        var answers = false
        server.createContext("/later/") { exchange ->
            val body = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\n/seg-0.aac\n#EXT-X-ENDLIST\n".toByteArray()
            // The refusal comes late, as from a slow server, so the player is shown before the error.
            if (!answers) Thread.sleep(1500)
            exchange.sendResponseHeaders(if (answers) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        val vm = show(MediaMetadata(mediaTitle = "Test movie", mediaUrl = "http://127.0.0.1:${server.address.port}/later/index.m3u8"))
        while (vm.uiStateFlow.value !is VideoPlayerScreenUiState.Error && clock < 20000) idle(200)
        answers = true
        // Centre on the focused Retry builds the player and its view again.
        press(listOf(Key.DirectionCenter))
        idle(3000)
        compose.onNodeWithText("Retry").assertDoesNotExist()
        // The player read here comes fresh from playerFlow after Retry, and it plays now that the
        // playlist answers 200.
        assertTrue(vm.playerFlow.value!!.isPlaying)
    }
}
