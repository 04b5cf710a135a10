/*
 * Builds one module once from five empty maps and returns that same instance every call.
 */
package serialization

internal object DefaultSerializersModule {
    private val defaultModule = SerializersModuleImpl(
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap()
    )
    fun getDefaultModule(): SerializersModule {
        return defaultModule
    }

}
