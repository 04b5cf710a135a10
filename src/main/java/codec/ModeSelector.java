package codec;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import java.lang.reflect.Method;

/**
 * Chooses the encodation mode for the rest of a message by ZXing's look-ahead test (ISO 16022
 * annex P), which ZXing keeps package-private.
 */
final class ModeSelector {
    private static final Method LOOK_AHEAD;

    static {
        try {
            LOOK_AHEAD = HighLevelEncoder.class.getDeclaredMethod("lookAheadTest", CharSequence.class, int.class, int.class);
            LOOK_AHEAD.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ModeSelector() {
    }

    /** The mode (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base256) for msg from startPos on. */
    static int lookAhead(CharSequence msg, int startPos, int currentMode) {
        try {
            return (Integer) LOOK_AHEAD.invoke(null, msg, startPos, currentMode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
