package serialization

object SerializersModuleProvider {
    /**
     * Returns the shared default `SerializersModule`.
     * */
    fun getDefaultModule(): SerializersModule {
        // Every call returns the same shared instance rather than building a new module.
        return DefaultSerializersModule.getDefaultModule()
    }
}
