/*
 * Holds one snapshot of what the screens show: preferences, the computed daily rhythm plan, logs
 * with their weekly pattern summary, hydration, catalog lists, favorites and current selections.
 * Every property is a val, so a change means building a new instance, for example with the data
 * class copy.
 */
package com.example.ui

import com.example.data.local.ActivityLevel
import com.example.data.local.ApothecaryItem
import com.example.data.local.GlossaryEntry
import com.example.data.local.SeasonPreference
import com.example.data.local.UserPreferences
import com.example.data.local.entity.AgniLogEntity
import com.example.data.local.entity.HydrationRecordEntity
import com.example.domain.AgniPatternAnalyzer
import com.example.domain.AgniPatternSummary
import com.example.domain.CircadianCalculator
import com.example.domain.DailyRhythmPlan

/**
 * Kotlin evaluates each default when an instance is built without that argument. That runs
 * CircadianCalculator.calculate and AgniPatternAnalyzer.analyzeWeeklyPatterns, so a fresh state
 * already holds a plan and a summary of an empty log list.
 */
data class UkuxUiState(
    val preferences: UserPreferences = UserPreferences(),
    val dailyRhythmPlan: DailyRhythmPlan = CircadianCalculator.calculate(420, ActivityLevel.MODERADA, SeasonPreference.AUTO),
    val agniLogs: List<AgniLogEntity> = emptyList(),
    val weeklyPatterns: AgniPatternSummary = AgniPatternAnalyzer.analyzeWeeklyPatterns(emptyList()),
    val todayHydration: HydrationRecordEntity? = null,
    val apothecaryItems: List<ApothecaryItem> = emptyList(),
    val glossaryEntries: List<GlossaryEntry> = emptyList(),
    val favoriteItemIds: Set<String> = emptySet(),
    val activeTimerPreset: TimerPreset? = null,
    val activeBreathPresetId: String? = null,
    val selectedApothecaryId: String? = null,
    val statusMessage: String? = null
)
