/*
 * Persists the player's mute setting in the app's preferences DataStore, exposing it as a flow of
 * the stored value and a suspend call that writes it.
 */
package np.com.geniussystems.android.stb.nettvprime.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class DataStoreManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val dataStore: DataStore<Preferences> = context.getDataStore()

    /**
     * Reads false until a value has been saved.
     */
    val muteState: Flow<Boolean> = dataStore.data
        .map { preferences ->
            preferences[muteStateKey] ?: false
        }

    suspend fun saveMuteState(isMuted: Boolean) {
        // Suspends until the edit has been written, so a later read of muteState sees the new
        // value.
        dataStore.edit { preferences ->
            preferences[muteStateKey] = isMuted
        }
    }

    companion object {
        private val muteStateKey = booleanPreferencesKey("player_mute_state")
    }
}
