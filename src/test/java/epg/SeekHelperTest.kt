/*
 * Checks that SeekHelper turns a recorded programme into a padded range URL on the stream server,
 * signed with the token held in NimbleRepo, together with a start offset past the padding.
 */
package epg

import java.util.Date
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeekHelperTest {

    /**
     * The token and the backend address are process-wide, so both are reset after each test to
     * keep them out of later tests.
     */
    @After
    fun clear() {
        NimbleRepo.getTokenLiveData().value = null
        System.clearProperty("backend.url")
    }

    /** A recorded programme plays as the stream server's signed range, padded on both sides, from the programme's start. */
    @Test
    fun aRecordedProgrammeIsItsPaddedSignedRange() {
        System.setProperty("backend.url", "http://127.0.0.1:8123")
        NimbleRepo.getTokenLiveData().value = NimbleToken("sig")
        // A start of 1,000,000,000 ms is second 1,000,000, and less 30 s of padding gives 999970;
        // the hour's 3600 s plus 30 s on each side gives 3660.
        val epg = ChannelEpgModel(startDate = Date(1_000_000_000L), endDate = Date(1_000_000_000L + 3_600_000L))
        val helper = SeekHelper(ChannelModel(id = 101, slug = "news-24"), epg, 30)

        assertEquals(
            "http://127.0.0.1:8123/live/news-24/playlist_dvr_range-999970-3660.m3u8?wmsAuthSign=sig",
            helper.getStreamUrl()
        )
        assertEquals(30_000L, helper.getStartOffset())
    }
}
