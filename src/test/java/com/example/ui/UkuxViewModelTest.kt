/*
 * Tests UkuxViewModel directly against the test repository without any UI. Setup resets the
 * database, keeps a collector on uiState in viewModelScope, and waits for the plant and glossary
 * lists to load. Each test calls a view-model action, then polls `state` until the change appears.
 * Several tests also parse the JSON from generateBackupJson to check what was stored.
 */
package com.example.ui

import com.example.TestApp
import com.example.TestApp.await
import com.example.data.local.ActivityLevel
import com.example.data.local.ClimateLevel
import com.example.data.local.PreparationType
import com.example.data.local.SeasonPreference
import com.example.data.local.ThemeMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UkuxViewModelTest {
    private lateinit var viewModel: UkuxViewModel

    @Before
    fun setUp() {
        // After the reset, the agni log list is not empty; the log test counts these seeded rows.
        TestApp.resetDatabase()
        viewModel = UkuxViewModel(TestApp.repository())
        viewModel.uiState.launchIn(viewModel.viewModelScope)
        // No test reads apothecaryItems until both catalogue lists have loaded.
        await { viewModel.uiState.value.takeIf { it.apothecaryItems.isNotEmpty() && it.glossaryEntries.isNotEmpty() } }
    }

    /**
     * A getter, so each read returns the latest uiState value.
     */
    private val state get() = viewModel.uiState.value

    @Test
    fun savedRhythmProfileDrivesThePlanAndIsBackedUp() {
        // A wake time of 360 minutes must show as "06:00", and INVIERNO as the season "Invierno".
        viewModel.saveRhythmProfile(360, ActivityLevel.ACTIVA, SeasonPreference.INVIERNO)
        await { state.takeIf { it.preferences.wakeUpMinutes == 360 } }
        assertEquals("Invierno", state.dailyRhythmPlan.effectiveSeason)
        assertEquals("06:00", state.dailyRhythmPlan.wakeUpFormatted)
        val snapshots = await { JSONObject(runBlocking { viewModel.generateBackupJson() }).getJSONArray("rhythmSnapshots").takeIf { it.length() > 0 } }
        val snapshot = snapshots.getJSONObject(0)
        assertEquals("Invierno", snapshot.getString("season"))
        // The stored agniPeakWindow equals the range text of the plan's second window.
        assertEquals(state.dailyRhythmPlan.windows[1].rangeText, snapshot.getString("agniPeakWindow"))
    }

    @Test
    fun hydrationIsSavedForTodayAndUpdatedInPlace() {
        // The call passes weight, climate, activity, three millilitre amounts and then glasses.
        // totalMl must be 2800, and weight and climate are copied into preferences.
        viewModel.saveHydrationState(80, ClimateLevel.CALIDO, ActivityLevel.SUAVE, 2800, 750, 2050, 2)
        val first = await { state.todayHydration }
        assertEquals(2800, first.totalMl)
        assertEquals(80, state.preferences.weightKg)
        assertEquals(ClimateLevel.CALIDO, state.preferences.climateLevel)
        viewModel.saveHydrationState(80, ClimateLevel.CALIDO, ActivityLevel.SUAVE, 2800, 750, 2050, 5)
        await { state.todayHydration?.takeIf { it.glassesConsumed == 5 } }
        // The same id with 5 glasses, and one record in the backup, show that a second save on the
        // same day updates the row.
        assertEquals(first.id, state.todayHydration!!.id)
        assertEquals(1, JSONObject(runBlocking { viewModel.generateBackupJson() }).getJSONArray("hydrationRecords").length())

        // Past midnight the state still holds the first day's row: a save then starts a new row
        // and keeps that one. UTC-12 and UTC+14 never share a date, so one of them is a new day.
        val zone = TimeZone.getDefault()
        try {
            // "Etc/GMT-14" is UTC+14 and "Etc/GMT+12" is UTC-12, because these zone names invert
            // the sign. The first one whose current date differs from the saved dateKey is used.
            TimeZone.setDefault(listOf("Etc/GMT-14", "Etc/GMT+12").map(TimeZone::getTimeZone).first { tz ->
                SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }.format(Date()) != first.dateKey
            })
            viewModel.saveHydrationState(80, ClimateLevel.CALIDO, ActivityLevel.SUAVE, 2800, 750, 2050, 1)
            val records = await { JSONObject(runBlocking { viewModel.generateBackupJson() }).getJSONArray("hydrationRecords").takeIf { it.length() == 2 } }
            // Of the two records, only the one with 5 glasses may carry the first date. This
            // checks that the new-day save did not overwrite it.
            assertEquals(setOf(first.dateKey), (0 until 2).map { records.getJSONObject(it) }.filter { it.getInt("glassesConsumed") == 5 }.map { it.getString("dateKey") }.toSet())
        } finally {
            // Restores the default zone even if an assertion fails, so later tests keep the
            // original zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun agniLogIsAddedCountedAndDeleted() {
        val seeded = await { state.agniLogs.takeIf { it.isNotEmpty() } }.size
        // The notes carry padding on both sides, and the lookup below finds them trimmed. The
        // sensations are stored joined with a comma and no space.
        viewModel.addAgniLog("Cena", listOf("Ligereza", "Calma"), 5, 4, 19.5f, "  con hinojo ")
        val added = await { state.agniLogs.firstOrNull { it.notes == "con hinojo" } }
        assertEquals("Ligereza,Calma", added.sensations)
        // The weekly count must equal the seeded rows plus one, so all seeded logs fall within the
        // last seven days.
        assertEquals(seeded + 1, state.weeklyPatterns.entriesLast7Days)
        viewModel.deleteAgniLog(added.id)
        await { state.takeIf { it.agniLogs.size == seeded } }
        assertFalse(state.agniLogs.any { it.id == added.id })
    }

    @Test
    fun favouriteTogglesAndApothecaryPresetReachesTheTimer() {
        // Picks an item that is not yet a favourite, so the first toggle adds it and the second
        // removes it.
        val item = state.apothecaryItems.first { it.id !in state.favoriteItemIds }
        viewModel.toggleFavorite(item.id)
        await { state.takeIf { item.id in it.favoriteItemIds } }
        viewModel.toggleFavorite(item.id)
        await { state.takeIf { item.id !in it.favoriteItemIds } }

        viewModel.prepareTimerFromApothecary(item)
        val preset = await { state.activeTimerPreset }
        // The preset copies the item's name, preparation type, steeping minutes and proportion per
        // cup.
        assertEquals(TimerPreset(item.nombre, item.tipoPreparacion, item.minutosReposo, item.proporcionPorTaza), preset)
        assertTrue(preset.preparationType in PreparationType.entries)
        viewModel.clearTimerPreset()
        await { state.takeIf { it.activeTimerPreset == null } }
    }

    @Test
    fun settingsAreStoredExportedAndDeletedWithTheData() {
        viewModel.setThemeMode(ThemeMode.DARK)
        viewModel.setHapticsEnabled(false)
        await { state.takeIf { it.preferences.themeMode == ThemeMode.DARK && !it.preferences.hapticsEnabled } }
        // After the reset there are seeded logs and favourites, so the backup counts below are
        // checked against non-empty lists.
        await { state.takeIf { it.agniLogs.isNotEmpty() && it.favoriteItemIds.isNotEmpty() } }
        val backup = JSONObject(runBlocking { viewModel.generateBackupJson() })
        assertEquals("DARK", backup.getJSONObject("preferences").getString("themeMode"))
        assertEquals(state.agniLogs.size, backup.getJSONArray("agniLogs").length())
        assertEquals(state.favoriteItemIds.size, backup.getJSONArray("apothecaryFavorites").length())

        viewModel.clearAllLocalData()
        // Clearing all data empties the logs and favourites and returns the theme to EDITORIAL and
        // haptics to on.
        await { state.takeIf { it.agniLogs.isEmpty() && it.favoriteItemIds.isEmpty() && it.preferences.themeMode == ThemeMode.EDITORIAL } }
        assertTrue(state.preferences.hapticsEnabled)
        val emptied = JSONObject(runBlocking { viewModel.generateBackupJson() })
        assertEquals(0, emptied.getJSONArray("agniLogs").length())
        assertEquals(0, emptied.getJSONArray("apothecaryFavorites").length())
    }
}
