package tracing

/**
 * Tracing facilities for systrace and its equivalent.
 */
object Tracing {
    /**
     * Begin a section of tracing. It must be accompanied by a matching [endSection] call.
     *
     * @param name A label to describe the section between the begin and end calls.
     */
    @JvmStatic
    fun beginSection(name: String) {
        getTracer().beginSection(name)
    }

    /**
     * End a section of tracing, started by a [beginSection] call.
     */
    @JvmStatic
    fun endSection() {
        getTracer().endSection()
    }
    /**
     * Creates the sink on first use by any entry point; the only sink ever assigned is an
     * AndroidTracer.
     */
    private fun getTracer(): TraceSink {
        if (tracer == null) {
            synchronized(Tracing::class.java) {
                tracer = AndroidTracer()
            }
        }
        return tracer!!
    }

    private var tracer: TraceSink? = null
    /**
     * A no-op instance; TraceHook declares no members.
     */
    @JvmField
    val hook: TraceHook = NoOpTraceHook()

    /**
     * With AndroidTracer as the sink, this always returns false.
     */
    @JvmStatic
    fun isTracing(): Boolean {
        return getTracer().isTracing()
    }

    private class NoOpTraceHook : TraceHook

    interface TraceSink {
        fun beginSection(name: String)
        fun endSection()
        fun isTracing(): Boolean
    }


    interface TraceHook {

    }
}
