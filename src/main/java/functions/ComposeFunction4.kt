package functions

/** A lambda of 4 argument(s) as the decompiled composables hold it: a Kotlin function type. */
interface ComposeFunction4<P1, P2, P3, P4, R> : Function4<P1, P2, P3, P4, R>
