package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for about 10 s of real time at most. */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(1000) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return done()
}
