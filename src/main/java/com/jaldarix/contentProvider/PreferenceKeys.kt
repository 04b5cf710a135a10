package com.jaldarix.contentProvider

/**
 * Keys of the "channels" preferences that the content provider keeps.
 */
object PreferenceKeys {
    /** True until the first sync has cleared the channels left from an earlier install. */
    fun syncFlagKey(): String = "channels_sync_pending"
}
