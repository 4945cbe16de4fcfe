/*
 * Gates adult content behind a PIN kept only as a SHA-256 hex digest in a preferences DataStore,
 * beside an unlocked flag. Each write updates the DataStore first, then copies the flag into a
 * StateFlow that observers read.
 */
package com.velvofen.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsStore(private val context: Context) {

    private val pinHashKey = stringPreferencesKey("adult_pin_hash")
    private val unlockedKey = booleanPreferencesKey("adult_unlocked")

    // Starts false for each new instance, and only the three suspend writers below change it.
    private val _adultUnlocked = MutableStateFlow(false)
    val adultUnlocked: StateFlow<Boolean> = _adultUnlocked.asStateFlow()

    suspend fun setAdultPin(pin: String) {
        context.dataStore.edit {
            it[pinHashKey] = sha256(pin)
            // Setting a new PIN also relocks, so an earlier unlock never carries over to a changed
            // PIN.
            it[unlockedKey] = false
        }
        _adultUnlocked.value = false
    }

    suspend fun unlockAdult(pin: String): Boolean {
        val prefs = context.dataStore.data.first()
        val stored = prefs[pinHashKey]
        // With no PIN stored this is false, so unlocking fails until setAdultPin has run.
        val ok = stored != null && stored == sha256(pin)
        if (ok) {
            context.dataStore.edit { it[unlockedKey] = true }
            _adultUnlocked.value = true
        }
        return ok
    }

    suspend fun setAdultUnlocked(unlocked: Boolean) {
        context.dataStore.edit { it[unlockedKey] = unlocked }
        _adultUnlocked.value = unlocked
    }

    suspend fun hasAdultPin(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[pinHashKey] != null
    }

    private fun sha256(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        // Each byte becomes two lowercase hex digits, so byte 10 gives "0a" and the digest is 64
        // characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
