package functions

/** A lambda of 1 argument(s) as the decompiled composables hold it: a Kotlin function type. */
interface ComposeFunction1<P1, R> : Function1<P1, R>
