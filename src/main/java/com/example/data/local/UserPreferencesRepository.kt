/*
 * Adds a Context extension whose delegate returns the same Preferences DataStore, backed by the
 * named file, on each access.
 */
package com.example.data.local

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

val Context.ukuxDataStore: DataStore<Preferences> by preferencesDataStore(name = "ukux_ulew_preferences")

/*
 * Keeps user settings in a Preferences DataStore and exposes them as a stream of UserPreferences.
 * Reads go through preferencesFlow, which maps each stored snapshot to a model and fills missing
 * entries with defaults; getSnapshot takes only its current value. Each setter writes its keys
 * inside one edit call, and collectors of the flow then see the new values. resetAll empties the
 * store, so reads fall back to the defaults.
 */
class UserPreferencesRepository(private val context: Context) {
    /**
     * Missing entries default to 7 * 60 = 420 wake-up minutes, 66 kg and haptics on; a missing
     * theme key reads as EDITORIAL, and the other enum fields rely on fromKey to handle a null key.
     */
    val preferencesFlow: Flow<UserPreferences> = context.ukuxDataStore.data.map { prefs ->
        UserPreferences(
            themeMode = ThemeMode.fromKey(prefs[Keys.THEME_MODE] ?: ThemeMode.EDITORIAL.key),
            wakeUpMinutes = prefs[Keys.WAKE_UP_MINUTES] ?: (7 * 60),
            activityLevel = ActivityLevel.fromKey(prefs[Keys.ACTIVITY_LEVEL]),
            seasonPreference = SeasonPreference.fromKey(prefs[Keys.SEASON_PREF]),
            weightKg = prefs[Keys.WEIGHT_KG] ?: 66,
            climateLevel = ClimateLevel.fromKey(prefs[Keys.CLIMATE_LEVEL]),
            hapticsEnabled = prefs[Keys.HAPTICS_ENABLED] ?: true
        )
    }

    /**
     * Suspends until the first emission, returns it and stops collecting.
     */
    suspend fun getSnapshot(): UserPreferences = preferencesFlow.first()

    suspend fun setThemeMode(mode: ThemeMode) {
        context.ukuxDataStore.edit { prefs ->
            prefs[Keys.THEME_MODE] = mode.key
        }
    }

    suspend fun setRhythmProfile(
        wakeUpMinutes: Int,
        activityLevel: ActivityLevel,
        seasonPreference: SeasonPreference
    ) {
        // All three values commit in one transaction, so readers never see half a rhythm profile.
        context.ukuxDataStore.edit { prefs ->
            prefs[Keys.WAKE_UP_MINUTES] = wakeUpMinutes
            prefs[Keys.ACTIVITY_LEVEL] = activityLevel.key
            prefs[Keys.SEASON_PREF] = seasonPreference.key
        }
    }

    suspend fun setHydrationDefaults(weightKg: Int, climateLevel: ClimateLevel) {
        context.ukuxDataStore.edit { prefs ->
            prefs[Keys.WEIGHT_KG] = weightKg
            prefs[Keys.CLIMATE_LEVEL] = climateLevel.key
        }
    }

    suspend fun setHapticsEnabled(enabled: Boolean) {
        context.ukuxDataStore.edit { prefs ->
            prefs[Keys.HAPTICS_ENABLED] = enabled
        }
    }

    suspend fun resetAll() {
        context.ukuxDataStore.edit { prefs ->
            prefs.clear()
        }
    }

    private object Keys {
        /**
         * These strings name the stored entries; renaming one leaves old data unread, so that
         * field reads its default.
         */
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val WAKE_UP_MINUTES = intPreferencesKey("wake_up_minutes")
        val ACTIVITY_LEVEL = stringPreferencesKey("activity_level")
        val SEASON_PREF = stringPreferencesKey("season_pref")
        val WEIGHT_KG = intPreferencesKey("weight_kg")
        val CLIMATE_LEVEL = stringPreferencesKey("climate_level")
        val HAPTICS_ENABLED = booleanPreferencesKey("haptics_enabled")
    }
}
