/*
 * Routes the app's local data through three sources: the database DAOs hold agni logs, rhythm
 * snapshots, hydration records and apothecary favorites; the preferences repository holds
 * settings; and the static content repository supplies the apothecary and glossary lists. Callers
 * observe data through the Flow properties and observeTodayHydration, and change it through
 * suspend methods that mostly just delegate. Two save methods write a preference default and
 * insert a database row together. The class can also build a JSON backup from one-shot reads, and
 * it can wipe every table and reset the preferences.
 */
package com.example.data.repository

import com.example.data.local.ActivityLevel
import com.example.data.local.ApothecaryItem
import com.example.data.local.ClimateLevel
import com.example.data.local.GlossaryEntry
import com.example.data.local.SeasonPreference
import com.example.data.local.StaticContentRepository
import com.example.data.local.ThemeMode
import com.example.data.local.UkuxDatabase
import com.example.data.local.UserPreferences
import com.example.data.local.UserPreferencesRepository
import com.example.data.local.entity.AgniLogEntity
import com.example.data.local.entity.ApothecaryFavoriteEntity
import com.example.data.local.entity.HydrationRecordEntity
import com.example.data.local.entity.RhythmSnapshotEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UkuxRepository(
    private val database: UkuxDatabase,
    private val preferencesRepository: UserPreferencesRepository,
    private val staticContentRepository: StaticContentRepository,
) {
    /**
     * These flows are obtained once, when the repository is built, and every caller reuses the
     * same instances.
     */
    val preferencesFlow: Flow<UserPreferences> = preferencesRepository.preferencesFlow

    val agniLogsFlow: Flow<List<AgniLogEntity>> = database.agniLogDao().observeAll()

    val latestRhythmFlow: Flow<RhythmSnapshotEntity?> = database.rhythmDao().observeLatest()

    val favoriteIdsFlow: Flow<List<String>> = database.apothecaryFavoriteDao().observeFavoriteIds()

    /**
     * The date key is passed through unchanged, so it must match the format used when the record
     * was saved. The nullable element type lets the flow report a date that has no record.
     */
    fun observeTodayHydration(dateKey: String): Flow<HydrationRecordEntity?> =
        database.hydrationDao().observeForDate(dateKey)

    suspend fun loadApothecary(): List<ApothecaryItem> =
        staticContentRepository.loadApothecary()

    suspend fun loadGlossary(): List<GlossaryEntry> =
        staticContentRepository.loadGlossary()

    suspend fun setThemeMode(mode: ThemeMode) {
        preferencesRepository.setThemeMode(mode)
    }

    suspend fun setHapticsEnabled(enabled: Boolean) {
        preferencesRepository.setHapticsEnabled(enabled)
    }

    /**
     * Preferences are written first, so if that call throws, the snapshot is never inserted. The
     * two writes are separate calls with no shared transaction, so a failing insert still leaves
     * the new rhythm profile in the preferences.
     */
    suspend fun saveRhythmProfile(
        wakeUpMinutes: Int,
        activityLevel: ActivityLevel,
        seasonPreference: SeasonPreference,
        snapshot: RhythmSnapshotEntity,
    ) {
        preferencesRepository.setRhythmProfile(wakeUpMinutes, activityLevel, seasonPreference)
        database.rhythmDao().insert(snapshot)
    }

    /**
     * The weight and climate become the stored defaults before the record is inserted. The order
     * and the failure behaviour are the same as in saveRhythmProfile.
     */
    suspend fun saveHydrationRecord(
        weightKg: Int,
        climateLevel: ClimateLevel,
        record: HydrationRecordEntity,
    ) {
        preferencesRepository.setHydrationDefaults(weightKg, climateLevel)
        database.hydrationDao().insert(record)
    }

    suspend fun addAgniLog(log: AgniLogEntity) {
        database.agniLogDao().insert(log)
    }

    suspend fun deleteAgniLog(id: Long) {
        database.agniLogDao().deleteById(id)
    }

    /**
     * The caller's flag alone decides the direction, and the database is not re-read. With
     * currentlyFavorite = true, the id is removed. With false, a new favorite row holding only
     * that id is added.
     */
    suspend fun toggleApothecaryFavorite(itemId: String, currentlyFavorite: Boolean) {
        if (currentlyFavorite) {
            database.apothecaryFavoriteDao().removeFavorite(itemId)
        } else {
            database.apothecaryFavoriteDao().addFavorite(ApothecaryFavoriteEntity(itemId))
        }
    }

    /**
     * All reads and the JSON building run on the IO dispatcher. The five reads are separate calls,
     * so a write landing between them can appear in one section but not another.
     */
    suspend fun exportLocalBackupJson(): String = withContext(Dispatchers.IO) {
        val preferences = preferencesRepository.getSnapshot()
        val agniLogs = database.agniLogDao().getAllOnce()
        val rhythmSnapshots = database.rhythmDao().getAllOnce()
        val hydrationRecords = database.hydrationDao().getAllOnce()
        val favorites = database.apothecaryFavoriteDao().getAllOnce()

        JSONObject().apply {
            put("app", "Ukux Ulew")
            put("schemaVersion", 1)
            // The timestamp uses the device's default time zone and carries no offset. Locale.US
            // keeps the digits and separators in ASCII.
            put("exportedAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()))
            put("privacyNote", "Respaldo local generado en tu dispositivo. Sin cuentas ni servidores.")

            put(
                "preferences",
                JSONObject().apply {
                    // Enum settings are exported through their key property, not their Kotlin
                    // name.
                    put("themeMode", preferences.themeMode.key)
                    put("wakeUpMinutes", preferences.wakeUpMinutes)
                    put("activityLevel", preferences.activityLevel.key)
                    put("seasonPreference", preferences.seasonPreference.key)
                    put("weightKg", preferences.weightKg)
                    put("climateLevel", preferences.climateLevel.key)
                    put("hapticsEnabled", preferences.hapticsEnabled)
                },
            )

            put(
                "agniLogs",
                JSONArray().apply {
                    agniLogs.forEach { log ->
                        put(
                            JSONObject().apply {
                                put("id", log.id)
                                put("timestamp", log.timestamp)
                                put("dateKey", log.dateKey)
                                put("mealWindow", log.mealWindow)
                                put("sensations", log.sensations)
                                put("sleepQuality", log.sleepQuality)
                                put("serenityLevel", log.serenityLevel)
                                // When dinnerHour is null, the key is left out entirely, so a
                                // reader must treat a missing key as "no dinner hour".
                                if (log.dinnerHour != null) {
                                    put("dinnerHour", log.dinnerHour)
                                }
                                put("notes", log.notes)
                            },
                        )
                    }
                },
            )

            put(
                "rhythmSnapshots",
                JSONArray().apply {
                    rhythmSnapshots.forEach { snapshot ->
                        put(
                            JSONObject().apply {
                                // Unlike agni logs, rhythm snapshots are exported without an id.
                                put("timestamp", snapshot.timestamp)
                                put("wakeUpMinutes", snapshot.wakeUpMinutes)
                                put("activityLevel", snapshot.activityLevel)
                                put("season", snapshot.season)
                                put("lightWindow", snapshot.lightWindow)
                                put("agniPeakWindow", snapshot.agniPeakWindow)
                                put("lightDinnerWindow", snapshot.lightDinnerWindow)
                                put("windDownWindow", snapshot.windDownWindow)
                            },
                        )
                    }
                },
            )

            put(
                "hydrationRecords",
                JSONArray().apply {
                    hydrationRecords.forEach { record ->
                        put(
                            JSONObject().apply {
                                /**
                                 * Each hydration record is identified only by its date key, since
                                 * no id is exported.
                                 */
                                put("dateKey", record.dateKey)
                                put("weightKg", record.weightKg)
                                put("climate", record.climate)
                                put("movementLevel", record.movementLevel)
                                put("totalMl", record.totalMl)
                                put("warmWaterMl", record.warmWaterMl)
                                put("infusionMl", record.infusionMl)
                                put("glassesConsumed", record.glassesConsumed)
                            },
                        )
                    }
                },
            )

            put(
                "apothecaryFavorites",
                JSONArray().apply {
                    // Favorites are exported as a flat array of item id strings, not as objects.
                    favorites.forEach { favorite -> put(favorite.itemId) }
                },
            )
        }.toString(2)
    }

    /**
     * The four tables are cleared one call at a time and the preferences are reset last. If any
     * step throws, the steps after it do not run, so their data stays in place.
     */
    suspend fun clearAllLocalData(): Unit = withContext(Dispatchers.IO) {
        database.agniLogDao().clearAll()
        database.rhythmDao().clearAll()
        database.hydrationDao().clearAll()
        database.apothecaryFavoriteDao().clearAll()
        preferencesRepository.resetAll()
    }
}
