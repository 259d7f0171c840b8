/*
 * Holds the user's settings as an immutable value; defaults give a 07:00 wake-up stored as 420
 * minutes, 66 kg and haptics on.
 */
package com.example.data.local

data class UserPreferences(
    val themeMode: ThemeMode = ThemeMode.EDITORIAL,
    val wakeUpMinutes: Int = 7 * 60, // Default 07:00
    val activityLevel: ActivityLevel = ActivityLevel.MODERADA,
    val seasonPreference: SeasonPreference = SeasonPreference.AUTO,
    val weightKg: Int = 66,
    val climateLevel: ClimateLevel = ClimateLevel.TEMPLADO,
    val hapticsEnabled: Boolean = true
)
