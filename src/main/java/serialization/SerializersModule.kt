package serialization

import kotlinx.serialization.e_2
import typeref.TypeRef

/**
 * Sealed: only subclasses in this package and compilation module can extend it.
 */
sealed class SerializersModule {
    /**
     * Looks up a serializer for [value] using the given [typeRef].
     */
    public abstract fun <T: Any> getContextual(typeRef: TypeRef<in T>, value: T): @JvmSuppressWildcards e_2<T>?
}
