package interop

/** A source of remote configuration that the app can be handed (RemoteConfigWrapper is one). */
interface ConfigSource
