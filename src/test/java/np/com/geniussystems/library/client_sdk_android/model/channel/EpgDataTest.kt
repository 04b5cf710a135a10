/*
 * Parses hand-written EPG JSON keyed by date and checks the results. Days come out in order, each
 * programme ends where the next starts, and programmes are typed DVR for past days, EPG for future
 * days and LIVE while running now.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgDataTest {
    @Test
    fun groupsProgrammesByDayAndEndsEachAtTheNextStart() {
        // One day is fixed in the past and one far ahead, so DVR and EPG hold whatever date the
        // test runs on.
        val json = """{"result":{
            "2001-01-01":[{"id":1,"cast":"","time":"08:00:00","programme_name":"News"},
                          {"id":2,"cast":"","time":"09:30:00","programme_name":"Film"}],
            "2999-01-02":[{"id":3,"cast":"","time":"07:00:00","programme_name":"Later"}]}}"""
        val days = EpgData(json).parseEpgResponses()
        assertEquals(2, days.size)
        val first = days[0].channelEpgModels!!
        assertEquals(listOf("News", "Film"), first.map { it.programmeName })
        assertEquals("09:30:00", first[0].endTime)
        assertEquals(EpgData.EPGTYPE.DVR, first[0].epgType)
        assertEquals(EpgData.EPGTYPE.EPG, days[1].channelEpgModels!![0].epgType)
    }

    @Test
    fun theDaysLastProgrammeRunsToMidnightAndIsLiveUntilThen() {
        // Today's date in the keys' form. As the day's last entry, the programme runs to midnight,
        // so it is live at any time after 00:00:01.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val json = """{"result":{"$today":[{"id":1,"cast":"","time":"00:00:01","programme_name":"All Day"}]}}"""
        val programme = EpgData(json).parseEpgResponses()[0].channelEpgModels!![0]
        assertEquals(EpgData.EPGTYPE.LIVE, programme.epgType)
    }
}
