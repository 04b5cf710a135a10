package epg

import config.AppConfigHolder
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

/**
 * The recorded (DVR) stream of one programme of a channel: the stream server's range playlist
 * from paddingSeconds before the programme starts to paddingSeconds after it ends, and where in
 * it the programme begins.
 */
class SeekHelper(
    private val channel: ChannelModel?,
    private val epg: ChannelEpgModel,
    private val paddingSeconds: Int
) {
    /** Seconds since the epoch at which the range starts; the programme's start less the padding. */
    fun getRangeStart(): Long = (epg.startDate?.time ?: 0L) / 1000 - paddingSeconds

    /** The range's length in seconds: the programme's length plus the padding on both sides. */
    fun getRangeDuration(): Long {
        val start = epg.startDate?.time ?: 0L
        val end = epg.endDate?.time ?: start
        return maxOf(0L, (end - start) / 1000) + 2L * paddingSeconds
    }

    fun getStreamUrl(): String =
        streamUrl(channel, "playlist_dvr_range-${getRangeStart()}-${getRangeDuration()}.m3u8")

    /** Milliseconds into the range at which the programme itself begins. */
    fun getStartOffset(): Long = paddingSeconds * 1000L

    companion object {
        /** The live stream server; its placeholder host points at the configured server (backend.url). */
        const val STREAM_BASE_URL = "https://live.iptv.example/live/"

        /** The channel's live playlist, signed with the stream token (wmsAuthSign) when one is held. */
        @JvmStatic
        fun liveUrl(channel: ChannelModel?): String = streamUrl(channel, "playlist.m3u8")

        private fun streamUrl(channel: ChannelModel?, playlist: String): String {
            val token = NimbleRepo.getTokenLiveData().value?.nimbleToken.orEmpty()
            val url = "$STREAM_BASE_URL${channel?.slug ?: channel?.id}/$playlist" +
                if (token.isEmpty()) "" else "?wmsAuthSign=$token"
            return AppConfigHolder.resolve(url)
        }
    }
}
