/*
 * Static helpers for the engine, mostly handing straight on to Media3's Util or android.util.Log,
 * plus a byte limit and conversions between media-type strings and MediaData.MediaType.
 * parseXsDateTime also changes the exception type.
 */
package common;

import android.util.Log;

import androidx.media3.common.util.Util;

import com.draribex.plugin.manifest.DASH.parser.ParserException;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * Static helpers of the engine; most hand on to androidx.media3.common.util.Util.
 */
public final class ExceptionUtils {
    public static final byte[] EMPTY_BYTES = Util.EMPTY_BYTE_ARRAY;
    /** The largest size a segment may have: the end of a range that names none. */
    public static final long MAX_BYTES = Integer.MAX_VALUE;

    private ExceptionUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Util.areEqual(a, b);
    }

    public static long parseXsDateTime(String value) throws ParserException {
        try {
            return Util.parseXsDateTime(value);
        } catch (androidx.media3.common.ParserException e) {
            // Media3's ParserException becomes the engine's malformed-manifest ParserException,
            // keeping message and cause, so manifest code catches one type.
            throw ParserException.createForMalformedManifest(e.getMessage(), e);
        }
    }

    public static long getNowUnixTimeMs(long elapsedRealtimeEpochOffsetMs) {
        return Util.getNowUnixTimeMs(elapsedRealtimeEpochOffsetMs);
    }

    public static long msToUs(long timeMs) {
        return Util.msToUs(timeMs);
    }

    public static String intToString(int i) {
        // intToStringMaxRadix writes the number in radix 36, giving short strings, e.g. 35 becomes
        // "z".
        return Util.intToStringMaxRadix(i);
    }

    public static ExecutorService createSingleThreadExecutor(String threadName) {
        return Util.newSingleThreadExecutor(threadName);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static <T> T requireNonNull(T value) {
        return Util.castNonNull(value);
    }

    public static byte[] readFully(InputStream in) throws IOException {
        return Util.toByteArray(in);
    }

    /** The storage media type of "video"/"audio" (any case). */
    public static MediaData.MediaType toMediaType(String mediaType) {
        // Null when the string is neither "video" nor "audio" in any case; the two methods below
        // give the same result.
        return MediaData.parseType(mediaType);
    }

    public static MediaData.MediaType normalizeMediaType(String mediaType) {
        return MediaData.parseType(mediaType);
    }

    public static MediaData.MediaType parseMediaType(String mediaType) {
        return MediaData.parseType(mediaType);
    }

    /** "video"/"audio": the name subscriptions and messages use for a storage media type. */
    public static String mediaTypeName(MediaData.MediaType mediaType) {
        // Lower-casing in the root locale keeps the result independent of the device's language,
        // e.g. VIDEO gives "video".
        return mediaType.name().toLowerCase(java.util.Locale.ROOT);
    }
}
