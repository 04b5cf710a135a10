package media

/**
 * Decoder counters of a played track (frames rendered, dropped, skipped…), as the player reports
 * them.
 */
typealias MediaDetails = com.google.android.exoplayer2.decoder.DecoderCounters
