/*
 * Turns body weight, climate and activity into a daily water target split into warm cups and
 * infusion cups. Separately, it turns a preparation type and cup count into water volume, plant
 * amount and steep time. Both methods keep no state. Each figure is rounded to whole units and
 * held within fixed bounds before it is returned.
 */
package com.example.domain

import com.example.data.local.ActivityLevel
import com.example.data.local.ClimateLevel
import com.example.data.local.PreparationType
import kotlin.math.roundToInt

object HydrationCalculator {

    /**
     * Example for 70 kg, TEMPLADO and MODERADA: 2100 + 180 + 220 gives 2500 ml, with a range of
     * 2300–2750 and 10 cups. The warm share is 2500 × 0.28 / 250 = 2.8, rounded to 3 cups (750
     * ml), which leaves 1750 ml in 7 cups.
     */
    fun calculateHydration(
        weightKg: Int,
        climate: ClimateLevel,
        activity: ActivityLevel
    ): HydrationGuidance {
        val baseMl = weightKg * 30
        val climateBonus = when (climate) {
            ClimateLevel.FRESCO -> 0
            ClimateLevel.TEMPLADO -> 180
            ClimateLevel.CALIDO -> 420
        }
        val activityBonus = when (activity) {
            ActivityLevel.SUAVE -> 0
            ActivityLevel.MODERADA -> 220
            ActivityLevel.ACTIVA -> 480
        }

        // Rounds to the nearest 50 ml, with ties going up as roundToInt does, before the 1300–3800
        // clamp. A weight of 0 or below therefore still yields 1300.
        val totalMl = (((baseMl + climateBonus + activityBonus) / 50.0).roundToInt() * 50)
            .coerceIn(1300, 3800)
        val minimum = (totalMl - 200).coerceAtLeast(1100)
        val maximum = totalMl + 250
        val glassesApprox = (totalMl / 250.0).roundToInt().coerceAtLeast(5)
        val warmShare = when (climate) {
            ClimateLevel.FRESCO -> 0.35
            ClimateLevel.TEMPLADO -> 0.28
            ClimateLevel.CALIDO -> 0.22
        }
        // The warm share shrinks as the climate warms and is kept to 2–4 cups of 250 ml. It is
        // returned as warmWaterMl and warmGlasses.
        val warmGlasses = (totalMl * warmShare / 250.0).roundToInt().coerceIn(2, 4)
        val warmMl = warmGlasses * 250
        // The infusion share is whatever remains after the warm portion, floored at 750 ml and
        // then at 3 cups.
        val infusionMl = (totalMl - warmMl).coerceAtLeast(750)
        val infusionCups = (infusionMl / 250.0).roundToInt().coerceAtLeast(3)
        val contextualTip = when (climate) {
            ClimateLevel.FRESCO -> "En clima fresco, bebe a sorbos agua tibia o al tiempo; el cuerpo la asimila sin enfriar Agni."
            ClimateLevel.TEMPLADO -> "Distribuye tus vasos entre comidas y reserva tus infusiones para media mañana y después de cenar."
            ClimateLevel.CALIDO -> "En días cálidos prioriza agua fresca natural (sin hielo) e infusiones suaves de hinojo, cilantro o menta."
        }

        return HydrationGuidance(
            minMl = minimum,
            maxMl = maximum,
            targetMl = totalMl,
            glassesApprox = glassesApprox,
            infusionMl = infusionMl,
            warmWaterMl = warmMl,
            infusionCups = infusionCups,
            warmGlasses = warmGlasses,
            contextualTip = contextualTip
        )
    }

    /**
     * Cups are clamped to 1–4 at 250 ml each. A non-null customMinutes replaces the default steep
     * time of 5 minutes for infusion or 8 for decoction, and is used unchanged with no bounds.
     */
    fun calculateDosage(
        preparationType: PreparationType,
        cups: Int,
        customMinutes: Int? = null
    ): ApothecaryDosage {
        val cleanCups = cups.coerceIn(1, 4)
        val waterMl = cleanCups * 250
        return when (preparationType) {
            PreparationType.INFUSION -> ApothecaryDosage(
                preparationType = PreparationType.INFUSION,
                cups = cleanCups,
                waterMl = waterMl,
                plantAmountText = if (cleanCups == 1) {
                    "1 cucharadita colmada (2–3 g) de hojas, flores o semillas"
                } else {
                    "$cleanCups cucharaditas colmadas (${cleanCups * 2}–${cleanCups * 3} g) de planta"
                },
                recommendedMinutes = customMinutes ?: 5,
                methodInstruction = "Vierte $waterMl ml de agua recién retirada del hervor, tapa el recipiente para conservar los aceites aromáticos y deja reposar en calma."
            )

            PreparationType.DECOCCION -> {
                // Decoction adds 60 ml per cup on top of the base water, so 2 cups give 500 + 120
                // = 620 ml and 6–8 g of plant.
                val decoctionWater = waterMl + (cleanCups * 60)
                ApothecaryDosage(
                    preparationType = PreparationType.DECOCCION,
                    cups = cleanCups,
                    waterMl = decoctionWater,
                    plantAmountText = if (cleanCups == 1) {
                        "1 cucharadita de raíz, corteza o especia entera (3–4 g)"
                    } else {
                        "$cleanCups cucharaditas (${cleanCups * 3}–${cleanCups * 4} g) de raíz o especias"
                    },
                    recommendedMinutes = customMinutes ?: 8,
                    methodInstruction = "Coloca la planta en $decoctionWater ml de agua, lleva a hervor muy suave tapado parcialmente y cuela al terminar el tiempo."
                )
            }
        }
    }
}
