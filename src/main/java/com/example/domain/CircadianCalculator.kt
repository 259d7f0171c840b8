/*
 * Builds a one-day eating and rest schedule from a wake-up time given in minutes after midnight.
 * calculate resolves the season and turns season and activity level into minute shifts. It then
 * builds four CircadianWindow entries in a fixed order and picks the one that fits the current
 * minute. formatMinutes renders every range as HH:MM text.
 */
package com.example.domain

import com.example.data.local.ActivityLevel
import com.example.data.local.SeasonPreference
import java.util.Calendar
import java.util.Locale

object CircadianCalculator {

    fun formatMinutes(totalMinutes: Int): String {
        // Adding 1440 before the second modulo keeps negative remainders in 0..1439, because
        // Kotlin's % keeps the dividend's sign: -30 becomes 1410 (23:30) and 1500 becomes 60
        // (01:00).
        val normalized = (totalMinutes % 1440 + 1440) % 1440
        val hour = normalized / 60
        val minute = normalized % 60
        return String.format(Locale.US, "%02d:%02d", hour, minute)
    }

    /**
     * Fixed preferences return their own name. AUTO groups the zero-based Calendar month in
     * threes, so December, January and February fall to Invierno. The default month is read at
     * call time.
     */
    fun resolveSeason(
        preference: SeasonPreference,
        monthZeroBased: Int = Calendar.getInstance().get(Calendar.MONTH)
    ): String {
        return when (preference) {
            SeasonPreference.PRIMAVERA -> "Primavera"
            SeasonPreference.VERANO -> "Verano"
            SeasonPreference.OTONO -> "Otoño"
            SeasonPreference.INVIERNO -> "Invierno"
            SeasonPreference.AUTO -> when (monthZeroBased) {
                Calendar.MARCH, Calendar.APRIL, Calendar.MAY -> "Primavera"
                Calendar.JUNE, Calendar.JULY, Calendar.AUGUST -> "Verano"
                Calendar.SEPTEMBER, Calendar.OCTOBER, Calendar.NOVEMBER -> "Otoño"
                else -> "Invierno"
            }
        }
    }

    fun calculate(
        wakeUpMinutes: Int,
        activityLevel: ActivityLevel,
        seasonPreference: SeasonPreference,
        nowMinutes: Int = Calendar.getInstance().run {
            get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)
        }
    ): DailyRhythmPlan {
        // No month is passed, so AUTO uses the current calendar month rather than anything tied to
        // nowMinutes.
        val season = resolveSeason(seasonPreference)
        // The season shift moves only dinner, and the activity shift moves only lunch.
        val seasonShift = when (season) {
            "Invierno" -> -20
            "Otoño" -> -10
            "Verano" -> 20
            else -> 0
        }
        val activityShift = when (activityLevel) {
            ActivityLevel.ACTIVA -> -15
            ActivityLevel.MODERADA -> 0
            ActivityLevel.SUAVE -> 15
        }

        // Lunch starts 5.5 hours after waking, held to 11:30–13:30. For wake 07:00 (420) with
        // MODERADA this gives 750, which is 12:30. Wake 05:00 with ACTIVA gives 615, which is
        // raised to 690 (11:30).
        val lunchStart = (wakeUpMinutes + 330 + activityShift).coerceIn(11 * 60 + 30, 13 * 60 + 30)
        // Dinner starts 12.5 hours after waking, held to 18:00–20:45: wake 420 in Verano gives
        // 1190, which is 19:50.
        val dinnerStart = (wakeUpMinutes + 750 + seasonShift).coerceIn(18 * 60, 20 * 60 + 45)

        // The light and screen-cutoff windows are not clamped, so their start and end minutes can
        // pass 1440 while rangeText shows the wrapped time: wake 10:00 gives a cutoff of
        // 1470–1560, shown as 00:30 – 02:00.
        val windows = listOf(
            CircadianWindow(
                id = "luz_natural",
                label = "Luz natural y despertar",
                rangeText = "${formatMinutes(wakeUpMinutes + 15)} – ${formatMinutes(wakeUpMinutes + 60)}",
                startMinutes = wakeUpMinutes + 15,
                endMinutes = wakeUpMinutes + 60,
                guidance = "Abre una ventana o camina unos minutos bajo luz natural para sincronizar tu reloj interno; un vaso de agua tibia despierta suavemente el sistema digestivo."
            ),
            CircadianWindow(
                id = "fuego_agni",
                label = "Mayor fuego digestivo (Agni)",
                rangeText = "${formatMinutes(lunchStart)} – ${formatMinutes(lunchStart + 120)}",
                startMinutes = lunchStart,
                endMinutes = lunchStart + 120,
                guidance = "Ventana ideal para la comida principal del día: el metabolismo acompaña mejor platos completos, cereales, legumbres y variedad de sabores sin prisas."
            ),
            CircadianWindow(
                id = "cena_ligera",
                label = "Cena ligera y templada",
                rangeText = "${formatMinutes(dinnerStart)} – ${formatMinutes(dinnerStart + 60)}",
                startMinutes = dinnerStart,
                endMinutes = dinnerStart + 60,
                guidance = "Platos cálidos y fáciles de digerir (sopas, verduras cocidas, especias suaves) dejando entre 2.5 y 3 horas antes de acostarte."
            ),
            CircadianWindow(
                id = "descanso",
                label = "Corte de pantallas y descanso",
                rangeText = "${formatMinutes(wakeUpMinutes + 870)} – ${formatMinutes(wakeUpMinutes + 960)}",
                startMinutes = wakeUpMinutes + 870,
                endMinutes = wakeUpMinutes + 960,
                guidance = "Baja la intensidad de las luces, evita estimulantes y regálate una infusión floral o tres minutos de respiración serena."
            )
        )

        // Picks the first window whose range holds nowMinutes, or nowMinutes + 1440 for a window
        // that runs past midnight, with both ends inclusive. Failing that, it takes the next
        // window still to start, in list order, and otherwise the last one. With wake 07:00, now
        // 1380 hits the cutoff's end exactly, while now 1400 matches nothing and falls back to the
        // cutoff; with wake 09:00, now 00:10 (10) is inside the 1410–1500 cutoff.
        val active = windows.firstOrNull { w -> listOf(nowMinutes, nowMinutes + 1440).any { it <= w.endMinutes && it >= w.startMinutes } }
            ?: windows.firstOrNull { nowMinutes < it.startMinutes }
            ?: windows.last()

        val seasonalNote = when (season) {
            "Invierno" -> "En invierno conviene abrigar la digestión con platos tibios, especias aromáticas suaves y acostarse un poco antes."
            "Verano" -> "En verano prefiere frescura natural, hidratación constante sin hielo y comidas luminosas."
            "Otoño" -> "El otoño invita a horarios amables, preparaciones untuosas y calma frente al viento y la sequedad."
            else -> "La primavera favorece platos ligeros, brotes verdes, amargos suaves y movimiento matutino."
        }

        return DailyRhythmPlan(
            effectiveSeason = season,
            wakeUpFormatted = formatMinutes(wakeUpMinutes),
            windows = windows,
            currentWindow = active,
            seasonalNote = seasonalNote
        )
    }
}
