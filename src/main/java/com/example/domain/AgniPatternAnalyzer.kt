/*
 * Turns the past seven days of logged entries into up to three neutral, score-free observations
 * and the three most frequent sensations. The one analysis method filters logs by timestamp and
 * counts comma-separated sensations. It then applies dinner-time, sleep and note-keyword rules in
 * that order, and adds a count-based fallback when none of them fires. The two lists hold fixed
 * sensation and meal-window labels.
 */
package com.example.domain

import com.example.data.local.entity.AgniLogEntity
import java.util.concurrent.TimeUnit

object AgniPatternAnalyzer {

    val allSensations: List<String> = listOf(
        "Ligereza",
        "Calma",
        "Buena energía",
        "Pesadez",
        "Calor / Acidez",
        "Inflamación"
    )

    val mealWindows: List<String> = listOf(
        "Desayuno",
        "Comida principal",
        "Cena",
        "Observación general"
    )

    /**
     * nowMillis defaults to the system clock; passing it explicitly fixes the seven-day window.
     */
    fun analyzeWeeklyPatterns(logs: List<AgniLogEntity>, nowMillis: Long = System.currentTimeMillis()): AgniPatternSummary {
        val sevenDaysAgo = nowMillis - TimeUnit.DAYS.toMillis(7)
        // The cutoff is inclusive, so a log stamped exactly seven days before nowMillis still
        // counts.
        val recentLogs = logs.filter { it.timestamp >= sevenDaysAgo }

        // With no recent logs, every rule is skipped and a fixed invitation is returned with zero
        // entries and no sensations.
        if (recentLogs.isEmpty()) {
            return AgniPatternSummary(
                entriesLast7Days = 0,
                observations = listOf("Cuando registres tus sensaciones esta semana, aquí verás observaciones neutras sobre tus ritmos, sin juicios ni puntajes."),
                mostFrequentSensations = emptyList()
            )
        }

        // 1. Find most frequent sensations
        val sensationCounts = mutableMapOf<String, Int>()
        for (log in recentLogs) {
            // Sensations are one comma-separated string; "Calma, Pesadez" yields two trimmed keys,
            // and empty pieces from stray commas are dropped.
            val sensationsList = log.sensations.split(",").map { it.trim() }
            for (s in sensationsList) {
                if (s.isNotEmpty()) {
                    sensationCounts[s] = (sensationCounts[s] ?: 0) + 1
                }
            }
        }

        // Stable sorting keeps tied sensations in first-seen order, e.g. Calma 3, Pesadez 3,
        // Ligereza 1 gives Calma, Pesadez, Ligereza.
        val topSensations = sensationCounts.entries
            .sortedByDescending { it.value }
            .take(3)
            .map { it.key }

        // 2. Observations
        val observations = mutableListOf<String>()

        // Dinner timing sensitivity
        val earlyDinners = recentLogs.filter { it.dinnerHour != null && it.dinnerHour!! <= 20f }
        val lateDinners = recentLogs.filter { it.dinnerHour != null && it.dinnerHour!! > 20f }

        // Matching is a case-insensitive substring test on the raw sensations string. Logs without
        // a dinner hour belong to neither group.
        val lightEarlyDinners = earlyDinners.count { it.sensations.contains("Ligereza", ignoreCase = true) || it.sensations.contains("Calma", ignoreCase = true) }
        // A strict majority is needed: 3 early dinners need 3/2+1 = 2 light or calm entries, and 4
        // need 3. The late rule runs only when this fails, so at most one dinner observation is
        // added.
        if (earlyDinners.isNotEmpty() && lightEarlyDinners >= (earlyDinners.size / 2 + 1)) {
            observations.add("Esta semana reportaste mayor ligereza los días que cenaste antes de las 20:00.")
        } else if (lateDinners.isNotEmpty()) {
            // A single heavy or bloated late-dinner entry is enough here.
            val lateDinnerHeavy = lateDinners.any { it.sensations.contains("Pesadez", ignoreCase = true) || it.sensations.contains("Inflamación", ignoreCase = true) }
            if (lateDinnerHeavy) {
                observations.add("En las noches con cena posterior a las 20:00 aparecieron con más frecuencia notas de pesadez o descanso más liviano.")
            }
        }

        // Sleep relation pattern
        val goodSleepLogs = recentLogs.filter { it.sleepQuality >= 4 }
        // Two or more logs with sleep quality 4+ are needed; serenity 4 and 4 averages 4.0 and
        // passes, while 4 and 3 gives 3.5 and fails.
        if (goodSleepLogs.size >= 2) {
            val serenityLevels = goodSleepLogs.map { it.serenityLevel }
            val avgSerenity = serenityLevels.average()
            if (avgSerenity >= 3.8) {
                observations.add("Los días con descanso reparador coincidieron con un estado nervioso más sereno y estable.")
            }
        }

        // Extract food details from notes if any keywords are there
        val herbKeywords = listOf("jengibre", "hinojo", "manzanilla", "comino", "cúrcuma", "ghee", "canela", "menta", "tulsi")
        // Herbs keep this list's order, so the first three listed here are the ones named,
        // whatever their frequency.
        val foundHerbs = herbKeywords.filter { herb ->
            recentLogs.any { it.notes.contains(herb, ignoreCase = true) }
        }
        if (foundHerbs.isNotEmpty()) {
            observations.add("En tus notas de esta semana acompañaste tus comidas con: ${foundHerbs.take(3).joinToString(", ")}.")
        }

        // The fallback only reports the entry count.
        if (observations.isEmpty()) {
            observations.add("Llevas ${recentLogs.size} observaciones registradas en los últimos 7 días. Cada nota breve ayuda a reconocer tus propios matices.")
        }

        return AgniPatternSummary(
            entriesLast7Days = recentLogs.size,
            observations = observations.take(3),
            mostFrequentSensations = topSensations
        )
    }
}
