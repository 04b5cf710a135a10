package functions

/** A lambda of 2 argument(s) as the decompiled composables hold it: a Kotlin function type. */
interface ComposeFunction2<P1, P2, R> : Function2<P1, P2, R>
