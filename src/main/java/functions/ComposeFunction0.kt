package functions

/** A lambda of 0 argument(s) as the decompiled composables hold it: a Kotlin function type. */
interface ComposeFunction0<R> : Function0<R>
