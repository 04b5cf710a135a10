package serialization

import kotlin.collections.E_2

internal object DefaultSerializersModule {
    /**
     * Created once when this object initializes, then reused for every lookup.
     */
    private val defaultModule = SerializersModuleImpl(
        E_2.h(),
        E_2.h(),
        E_2.h(),
        E_2.h(),
        E_2.h()
    )
    fun getDefaultModule(): SerializersModule {
        return defaultModule
    }

}
