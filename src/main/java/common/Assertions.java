package common;

/**
 * The engine's assertions; they hand on to androidx.media3.common.util.Assertions.
 */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T checkNotNull(T reference) {
        return androidx.media3.common.util.Assertions.checkNotNull(reference);
    }

    public static void checkState(boolean expression) {
        androidx.media3.common.util.Assertions.checkState(expression);
    }

    /** A Content-Range header names its unit: "bytes 0-499/1234". */
    public static void assertContentRange(String contentRange) {
        androidx.media3.common.util.Assertions.checkArgument(contentRange.startsWith("bytes "));
    }
}
