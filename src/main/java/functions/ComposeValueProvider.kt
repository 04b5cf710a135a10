package functions

/** A callback that is handed one value (a Kotlin function type of one argument returning Unit). */
interface ComposeValueProvider<T> : Function1<T, Unit>
