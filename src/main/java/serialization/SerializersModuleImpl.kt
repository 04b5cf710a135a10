package serialization

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/**
 * A module from its tables: contextual serializers by class, and the polymorphic serializers of
 * each base class by subclass and by serial name, with the fallbacks for unknown subclasses.
 */
internal class SerializersModuleImpl(
    private val class2ContextualSerializer: Map<KClass<*>, KSerializer<*>>,
    private val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, (Any) -> KSerializer<*>?>,
    polyBase2NamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
    polyBase2DefaultDeserializerProvider: Map<KClass<*>, (String?) -> KSerializer<*>?>
) : SerializersModule() {

    /**
     * The contextual serializer of the class; else the polymorphic one registered under it for
     * the value's own class, or its fallback.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextual(typeRef: KClass<in T>, value: T): KSerializer<T>? =
        (class2ContextualSerializer[typeRef]
            ?: polyBase2Serializers[typeRef]?.get(value::class)
            ?: polyBase2DefaultSerializerProvider[typeRef]?.invoke(value)) as KSerializer<T>?
}
