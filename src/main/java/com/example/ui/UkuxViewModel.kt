/*
 * Builds one StateFlow of UkuxUiState by merging the repository's preferences, Agni logs, today's
 * hydration record and favourites with in-memory session state, and recomputes the circadian plan
 * and weekly insights on every emission. The five static and session flows are first folded into
 * SessionBundle because the typed combine overloads take at most five flows. The outer six-flow
 * combine then receives an untyped array whose indices must follow the argument order. Actions
 * launch repository writes in viewModelScope and let the repository flows push the new state back,
 * and some also post a status message.
 */
package com.example.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.local.ActivityLevel
import com.example.data.local.ApothecaryItem
import com.example.data.local.ClimateLevel
import com.example.data.local.GlossaryEntry
import com.example.data.local.SeasonPreference
import com.example.data.local.ThemeMode
import com.example.data.local.UserPreferences
import com.example.data.local.entity.AgniLogEntity
import com.example.data.local.entity.HydrationRecordEntity
import com.example.data.local.entity.RhythmSnapshotEntity
import com.example.data.repository.UkuxRepository
import com.example.domain.AgniPatternAnalyzer
import com.example.domain.CircadianCalculator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UkuxViewModel(
    private val repository: UkuxRepository
) : ViewModel() {

    private data class SessionBundle(
        val apothecary: List<ApothecaryItem>,
        val glossary: List<GlossaryEntry>,
        val timerPreset: TimerPreset?,
        val breathPreset: String?,
        val selectedApothecaryId: String?
    )

    private val _timerPreset = MutableStateFlow<TimerPreset?>(null)
    private val _breathPresetId = MutableStateFlow<String?>(null)
    private val _selectedApothecaryId = MutableStateFlow<String?>(null)
    private val _staticApothecary = MutableStateFlow<List<ApothecaryItem>>(emptyList())
    private val _staticGlossary = MutableStateFlow<List<GlossaryEntry>>(emptyList())
    private val _statusMessage = MutableStateFlow<String?>(null)

    /**
     * Any change to the apothecary or glossary lists, the timer preset, the breath rhythm or the
     * selected item emits a fresh SessionBundle into uiState.
     */
    private val staticAndSessionFlow: Flow<SessionBundle> = combine(
        _staticApothecary,
        _staticGlossary,
        _timerPreset,
        _breathPresetId,
        _selectedApothecaryId
    ) { apothecary, glossary, timer, breath, selectedId ->
        SessionBundle(apothecary, glossary, timer, breath, selectedId)
    }

    /**
     * The date key is computed once, when the view model is built, so the hydration flow keeps
     * watching that day even after midnight. Upstream collection survives 5000 ms without
     * subscribers, and collectors see a default UkuxUiState() until all six flows have emitted.
     */
    val uiState: StateFlow<UkuxUiState> = combine(
        repository.preferencesFlow,
        repository.agniLogsFlow,
        repository.observeTodayHydration(getTodayDateKey()),
        repository.favoriteIdsFlow,
        staticAndSessionFlow,
        _statusMessage
    ) { flows ->
        val prefs = flows[0] as UserPreferences
        // Each cast depends on the position in the combine call, so reordering those arguments
        // breaks these lines at runtime.
        @Suppress("UNCHECKED_CAST")
        val logs = flows[1] as List<AgniLogEntity>
        // The cast is nullable because today may have no hydration record yet.
        val hydration = flows[2] as HydrationRecordEntity?
        @Suppress("UNCHECKED_CAST")
        val favIds = (flows[3] as List<String>).toSet()
        val session = flows[4] as SessionBundle
        val status = flows[5] as String?

        val plan = CircadianCalculator.calculate(
            prefs.wakeUpMinutes,
            prefs.activityLevel,
            prefs.seasonPreference
        )

        val insights = AgniPatternAnalyzer.analyzeWeeklyPatterns(logs)

        UkuxUiState(
            preferences = prefs,
            dailyRhythmPlan = plan,
            agniLogs = logs,
            weeklyPatterns = insights,
            todayHydration = hydration,
            apothecaryItems = session.apothecary,
            glossaryEntries = session.glossary,
            favoriteItemIds = favIds,
            activeTimerPreset = session.timerPreset,
            activeBreathPresetId = session.breathPreset,
            selectedApothecaryId = session.selectedApothecaryId,
            statusMessage = status
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = UkuxUiState()
    )

    init {
        // The glossary starts loading only after the apothecary list is published, so for a short
        // time the state can hold items while the glossary is still empty.
        viewModelScope.launch {
            _staticApothecary.value = repository.loadApothecary()
            _staticGlossary.value = repository.loadGlossary()
        }
    }

    private fun getTodayDateKey(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone, and Locale.US keeps the key in ASCII digits in the
        // form yyyy-MM-dd.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }

    // --- Actions ---

    fun setThemeMode(mode: ThemeMode) {
        viewModelScope.launch { repository.setThemeMode(mode) }
    }

    fun setHapticsEnabled(enabled: Boolean) {
        viewModelScope.launch { repository.setHapticsEnabled(enabled) }
    }

    fun saveRhythmProfile(
        wakeUpMinutes: Int,
        activityLevel: ActivityLevel,
        seasonPreference: SeasonPreference
    ) {
        viewModelScope.launch {
            // The plan is recomputed from the arguments rather than read from uiState, because the
            // stored preferences have not changed yet. Window indices 0 to 3 fill the morning,
            // agni, siesta and dinner fields, and an empty string is stored for any missing
            // window.
            val plan = CircadianCalculator.calculate(wakeUpMinutes, activityLevel, seasonPreference)
            val snapshot = RhythmSnapshotEntity(
                wakeUpMinutes = wakeUpMinutes,
                activityLevel = activityLevel.key,
                season = plan.effectiveSeason,
                lightWindow = plan.windows.getOrNull(0)?.rangeText ?: "",
                agniPeakWindow = plan.windows.getOrNull(1)?.rangeText ?: "",
                lightDinnerWindow = plan.windows.getOrNull(2)?.rangeText ?: "",
                windDownWindow = plan.windows.getOrNull(3)?.rangeText ?: ""
            )
            repository.saveRhythmProfile(wakeUpMinutes, activityLevel, seasonPreference, snapshot)
            postStatus("Ritmo diario guardado en tu dispositivo.")
        }
    }

    fun saveHydrationState(
        weightKg: Int,
        climateLevel: ClimateLevel,
        activityLevel: ActivityLevel,
        totalMl: Int,
        warmWaterMl: Int,
        infusionMl: Int,
        glassesConsumed: Int
    ) {
        viewModelScope.launch {
            val today = getTodayDateKey()
            // Reusing today's record id lets the save target the existing row. It reads a snapshot
            // of uiState, and when no record exists, nothing has collected uiState, or the record
            // is from an earlier day (the app stayed open past midnight), the id is 0L.
            val currentRecord = uiState.value.todayHydration
            val recordId = currentRecord?.takeIf { it.dateKey == today }?.id ?: 0L

            val hydration = HydrationRecordEntity(
                id = recordId,
                dateKey = today,
                weightKg = weightKg,
                climate = climateLevel.key,
                movementLevel = activityLevel.key,
                totalMl = totalMl,
                warmWaterMl = warmWaterMl,
                infusionMl = infusionMl,
                glassesConsumed = glassesConsumed
            )
            repository.saveHydrationRecord(weightKg, climateLevel, hydration)
        }
    }

    fun addAgniLog(
        mealWindow: String,
        sensations: List<String>,
        sleepQuality: Int,
        serenityLevel: Int,
        dinnerHour: Float?,
        notes: String
    ) {
        viewModelScope.launch {
            // Sensations are stored as one comma-joined string, so ["a", "b"] becomes "a,b". The
            // notes are trimmed.
            val log = AgniLogEntity(
                dateKey = getTodayDateKey(),
                mealWindow = mealWindow,
                sensations = sensations.joinToString(","),
                sleepQuality = sleepQuality,
                serenityLevel = serenityLevel,
                dinnerHour = dinnerHour,
                notes = notes.trim()
            )
            repository.addAgniLog(log)
            postStatus("Observación guardada en tu bitácora local.")
        }
    }

    fun deleteAgniLog(id: Long) {
        viewModelScope.launch { repository.deleteAgniLog(id) }
    }

    fun toggleFavorite(itemId: String) {
        viewModelScope.launch {
            // The current favourite flag is passed so that the repository can flip it. The new
            // state comes back through favoriteIdsFlow.
            val isFav = uiState.value.favoriteItemIds.contains(itemId)
            repository.toggleApothecaryFavorite(itemId, isFav)
        }
    }

    fun prepareTimerFromApothecary(item: ApothecaryItem) {
        // The preset lives only in memory and is lost when the view model is cleared.
        _timerPreset.value = TimerPreset(
            title = item.nombre,
            preparationType = item.tipoPreparacion,
            minutes = item.minutosReposo,
            ratioHint = item.proporcionPorTaza
        )
    }

    fun clearTimerPreset() {
        _timerPreset.value = null
    }

    fun setBreathPreset(rhythmId: String?) {
        _breathPresetId.value = rhythmId
    }

    fun selectApothecaryItem(itemId: String?) {
        _selectedApothecaryId.value = itemId
    }

    /**
     * This is a suspend function, so the caller supplies the coroutine and receives the JSON
     * string directly.
     */
    suspend fun generateBackupJson(): String {
        return repository.exportLocalBackupJson()
    }

    fun clearAllLocalData() {
        viewModelScope.launch {
            repository.clearAllLocalData()
            postStatus("Todos los datos locales han sido borrados.")
        }
    }

    fun postStatus(message: String) {
        // StateFlow skips equal values, so posting the same message again before clearStatus emits
        // no new state.
        _statusMessage.update { message }
    }

    fun clearStatus() {
        _statusMessage.value = null
    }

    /**
     * modelClass is ignored, and the factory always returns a UkuxViewModel built from the given
     * repository through an unchecked cast.
     */
    class Factory(private val repository: UkuxRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UkuxViewModel(repository) as T
        }
    }
}
