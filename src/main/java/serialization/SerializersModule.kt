package serialization

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/**
 * Sealed: only subclasses in this package and compilation module can extend it.
 */
sealed class SerializersModule {
    /**
     * Looks up a serializer for [value] using the given [typeRef].
     */
    public abstract fun <T: Any> getContextual(typeRef: KClass<in T>, value: T): @JvmSuppressWildcards KSerializer<T>?
}
