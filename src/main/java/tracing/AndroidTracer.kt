/*
 * Implements the trace sink over android.os.Trace and guards each call with isTracing, which
 * always returns false.
 */
package tracing

import android.os.Trace

internal class AndroidTracer : Tracing.TraceSink {
    override fun beginSection(name: String) {
        if (isTracing()) Trace.beginSection(name)
    }

    override fun endSection() {
        if (isTracing()) Trace.endSection()
    }

    override fun isTracing(): Boolean =
        false
}
