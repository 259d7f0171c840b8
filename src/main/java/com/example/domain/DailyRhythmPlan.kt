/*
 * Carries calculate's result, whose currentWindow is always one element of windows.
 */
package com.example.domain

data class DailyRhythmPlan(
    val effectiveSeason: String,
    val wakeUpFormatted: String,
    val windows: List<CircadianWindow>,
    val currentWindow: CircadianWindow,
    val seasonalNote: String
)
