package functions

/** A lambda of 3 argument(s) as the decompiled composables hold it: a Kotlin function type. */
interface ComposeFunction3<P1, P2, P3, R> : Function3<P1, P2, P3, R>
