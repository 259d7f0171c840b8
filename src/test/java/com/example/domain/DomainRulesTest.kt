/*
 * Pins exact outputs of the circadian, hydration, dosage, advisor and weekly Agni rules for fixed
 * inputs, with no device or database. A change to any threshold or rounding in those rules shows
 * up here as a different number.
 */
package com.example.domain

import com.example.data.local.ActivityLevel
import com.example.data.local.ClimateLevel
import com.example.data.local.PreparationType
import com.example.data.local.SeasonPreference
import com.example.data.local.entity.AgniLogEntity
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DomainRulesTest {

    @Test
    fun circadianPlanShiftsLunchByActivityAndDinnerBySeasonWithinClamps() {
        // 420 minutes is 07:00 and nowMinutes 760 is 12:40, which lies inside 12:30 – 14:30, so
        // the current window is fuego_agni.
        val plan = CircadianCalculator.calculate(420, ActivityLevel.MODERADA, SeasonPreference.VERANO, nowMinutes = 760)
        assertEquals("Verano", plan.effectiveSeason)
        assertEquals("07:00", plan.wakeUpFormatted)
        assertEquals(listOf("07:15 – 08:00", "12:30 – 14:30", "19:50 – 20:50", "21:30 – 23:00"), plan.windows.map { it.rangeText })
        assertEquals("fuego_agni", plan.currentWindow.id)
        // Early wake with high activity is raised to the 11:30 lunch floor; winter moves dinner earlier.
        val early = CircadianCalculator.calculate(300, ActivityLevel.ACTIVA, SeasonPreference.INVIERNO, nowMinutes = 0)
        assertEquals(690, early.windows[1].startMinutes)
        assertEquals(18 * 60, early.windows[2].startMinutes)
        assertEquals("luz_natural", early.currentWindow.id)
        // A 09:00 wake puts the cutoff at 23:30 – 01:00, so ten past midnight is inside it.
        assertEquals("descanso", CircadianCalculator.calculate(540, ActivityLevel.MODERADA, SeasonPreference.PRIMAVERA, nowMinutes = 10).currentWindow.id)
        assertEquals("Invierno", CircadianCalculator.resolveSeason(SeasonPreference.AUTO, Calendar.JANUARY))
        assertEquals("Otoño", CircadianCalculator.resolveSeason(SeasonPreference.AUTO, Calendar.OCTOBER))
        // -30 minutes wraps round to the previous day's 23:30 instead of going negative.
        assertEquals("23:30", CircadianCalculator.formatMinutes(-30))
    }

    @Test
    fun hydrationGuidanceSplitsWarmShareAndClampsTotal() {
        val g = HydrationCalculator.calculateHydration(70, ClimateLevel.TEMPLADO, ActivityLevel.MODERADA)
        // With 70 and moderate settings the target is 2500, and the warm share of 750 plus the
        // infusion share of 1750 add up to it. Dividing 2500, 750 and 1750 by 250 gives the 10, 3
        // and 7 counts.
        assertEquals(2500, g.targetMl)
        assertEquals(2300, g.minMl)
        assertEquals(2750, g.maxMl)
        assertEquals(10, g.glassesApprox)
        assertEquals(750, g.warmWaterMl)
        assertEquals(3, g.warmGlasses)
        assertEquals(1750, g.infusionMl)
        assertEquals(7, g.infusionCups)
        // The extreme weights 0 and 200 give 1300 and 3800, which the test name treats as the
        // clamped total.
        assertEquals(1300, HydrationCalculator.calculateHydration(0, ClimateLevel.FRESCO, ActivityLevel.SUAVE).targetMl)
        assertEquals(3800, HydrationCalculator.calculateHydration(200, ClimateLevel.CALIDO, ActivityLevel.ACTIVA).targetMl)
    }

    @Test
    fun dosageDependsOnPreparationAndClampsCups() {
        val infusion = HydrationCalculator.calculateDosage(PreparationType.INFUSION, 9)
        // Nine requested cups come back as 4, and 1000 ml is 4 times 250.
        assertEquals(4, infusion.cups)
        assertEquals(1000, infusion.waterMl)
        assertEquals(5, infusion.recommendedMinutes)
        val decoction = HydrationCalculator.calculateDosage(PreparationType.DECOCCION, 2, customMinutes = 12)
        // customMinutes overrides the recommended time. Without it a decoction asks for 8 minutes,
        // even for 0 cups.
        assertEquals(620, decoction.waterMl)
        assertEquals(12, decoction.recommendedMinutes)
        assertEquals(8, HydrationCalculator.calculateDosage(PreparationType.DECOCCION, 0).recommendedMinutes)
    }

    @Test
    fun advisorPicksDominantTendencyAndBalanceNeedsThreeAnswers() {
        // Two heat answers and two serene answers tie, and heat is chosen, so a tie does not fall
        // back to balance.
        val heat = StateAdvisorEngine.evaluate(
            mapOf("a" to QualityTendency.HEAT_INTENSITY, "b" to QualityTendency.HEAT_INTENSITY, "c" to QualityTendency.SERENE_BALANCE, "d" to QualityTendency.SERENE_BALANCE)
        )
        assertEquals(QualityTendency.HEAT_INTENSITY, heat.tendency)
        assertEquals("hinojo", heat.apothecaryItemId)
        assertEquals("calma", heat.breathRhythmId)
        // Three serene answers out of four give balance.
        val balance = StateAdvisorEngine.evaluate(
            mapOf("a" to QualityTendency.SERENE_BALANCE, "b" to QualityTendency.SERENE_BALANCE, "c" to QualityTendency.SERENE_BALANCE, "d" to QualityTendency.HEAVINESS_STAGNATION)
        )
        assertEquals(QualityTendency.SERENE_BALANCE, balance.tendency)
        // No answers at all also give balance.
        assertEquals(QualityTendency.SERENE_BALANCE, StateAdvisorEngine.evaluate(emptyMap()).tendency)
    }

    /**
     * Builds a dinner log dated daysAgo days before now; dateKey differs per day and mealWindow is
     * always Cena.
     */
    private fun log(daysAgo: Long, sensations: String, sleep: Int, serenity: Int, dinner: Float?, notes: String = "", now: Long) =
        AgniLogEntity(timestamp = now - TimeUnit.DAYS.toMillis(daysAgo), dateKey = "d$daysAgo", mealWindow = "Cena",
            sensations = sensations, sleepQuality = sleep, serenityLevel = serenity, dinnerHour = dinner, notes = notes)

    @Test
    fun weeklyPatternsUseOnlyTheLastSevenDays() {
        // A fixed now keeps the seven-day window independent of the real clock.
        val now = 1_000_000_000_000L
        // A log from eight days ago falls outside the window, so nothing is counted.
        val empty = AgniPatternAnalyzer.analyzeWeeklyPatterns(listOf(log(8, "Pesadez", 1, 1, 22f, now = now)), now)
        assertEquals(0, empty.entriesLast7Days)
        assertTrue(empty.mostFrequentSensations.isEmpty())

        val summary = AgniPatternAnalyzer.analyzeWeeklyPatterns(
            listOf(
                log(1, "Ligereza,Calma", 5, 4, 19.5f, "con jengibre", now),
                log(2, "Calma", 4, 4, 19f, now = now),
                log(3, "Pesadez", 2, 2, 21.5f, now = now),
                log(9, "Inflamación", 1, 1, 23f, now = now)
            ),
            now
        )
        assertEquals(3, summary.entriesLast7Days)
        // Calma appears twice, so it comes first; Ligereza and Pesadez follow with one each.
        assertEquals(listOf("Calma", "Ligereza", "Pesadez"), summary.mostFrequentSensations)
        assertEquals(3, summary.observations.size)
        // Two of the three dinners in the window are before 20:00 (19:30 and 19:00), and the only
        // note, which mentions jengibre, is echoed in the last observation.
        assertTrue(summary.observations[0].contains("antes de las 20:00"))
        assertTrue(summary.observations[2].contains("jengibre"))

        val lateOnly = AgniPatternAnalyzer.analyzeWeeklyPatterns(listOf(log(1, "Pesadez", 2, 2, 22f, now = now)), now)
        // A single 22:00 dinner produces only the later-than-20:00 observation.
        assertTrue(lateOnly.observations.single().contains("posterior a las 20:00"))
        val fallback = AgniPatternAnalyzer.analyzeWeeklyPatterns(listOf(log(1, "Calma", 2, 2, null, now = now)), now)
        // With no dinner hour and no notes, the only observation is the count fallback.
        assertTrue(fallback.observations.single().startsWith("Llevas 1 observaciones"))
    }
}
