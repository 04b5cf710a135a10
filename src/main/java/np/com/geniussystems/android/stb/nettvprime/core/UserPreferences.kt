/*
 * Exposes one shared preferences DataStore named user_prefs through a Context extension, so every
 * caller works on the same instance.
 */
package np.com.geniussystems.android.stb.nettvprime.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Create the DataStore instance
private val Context.dataStore by preferencesDataStore(name = "user_prefs")

@JvmName("userPrefsDataStore")
fun Context.getDataStore(): DataStore<Preferences> = dataStore
