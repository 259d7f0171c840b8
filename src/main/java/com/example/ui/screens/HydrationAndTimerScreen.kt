/*
 * Builds the lazy-list items for a two-tab screen: one tab shows a daily water and infusion
 * estimate driven by weight, climate and activity, and the other sets up an herbal infusion and
 * runs a steeping timer. The caller owns every piece of screen state as MutableState or
 * MutableIntState holders and passes them into hydrationAndTimerItems. The small private accessors
 * at the top read or write those holders, and click handlers forward to helpers such as
 * selectPreparation, toggleTimer or incrementGlasses. Intake figures and plant proportions arrive
 * already computed in HydrationGuidance and ApothecaryDosage, so this code only renders them. The
 * selected tab decides which group of items follows the shared header, and the timer item works
 * out its ring progress and mm:ss text from the infusion minutes and timerSeconds on every
 * recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.local.ActivityLevel
import com.example.data.local.ClimateLevel
import com.example.data.local.PreparationType
import com.example.data.local.UserPreferences
import com.example.data.local.entity.HydrationRecordEntity
import com.example.domain.ApothecaryDosage
import com.example.domain.HydrationCalculator
import com.example.domain.HydrationGuidance
import com.example.ui.TimerPreset
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxExtendedColors
import com.example.ui.theme.UkuxThemeTokens
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Each accessor in this group only returns .intValue or .value from the holder it is given. That
 * read goes through the snapshot system, so calling one inside a composable body subscribes that
 * body to the state, just as reading the property directly would, and the body recomposes when the
 * value changes.
 */
private fun currentTab(state: MutableIntState): Int = state.intValue
/**
 * Used both for the weight display and as the base value for the clamped plus and minus steps in
 * the weight card.
 */
private fun currentWeight(state: MutableIntState): Int = state.intValue
private fun currentClimate(state: MutableState<ClimateLevel>): ClimateLevel = state.value
private fun currentActivity(state: MutableState<ActivityLevel>): ActivityLevel = state.value
private fun currentGlasses(state: MutableIntState): Int = state.intValue
private fun currentPreparation(state: MutableState<PreparationType>): PreparationType = state.value
private fun currentCups(state: MutableIntState): Int = state.intValue
private fun currentInfusionMinutes(state: MutableIntState): Int = state.intValue
/**
 * timerSeconds is the value the ring progress and the mm:ss display are computed from in the timer
 * item.
 */
private fun currentTimerSeconds(state: MutableIntState): Int = state.intValue
/**
 * isResting controls three things: the status line, the main button label, and whether the minute
 * pills are enabled.
 */
private fun currentResting(state: MutableState<Boolean>): Boolean = state.value
/**
 * A plain write to the holder, with no side effects. The Reiniciar button uses it to clear the
 * resting flag.
 */
private fun setResting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
/**
 * isTimerDone takes precedence over isResting in the status text under the ring, but not in the
 * main button label.
 */
private fun currentTimerDone(state: MutableState<Boolean>): Boolean = state.value
/**
 * The Reiniciar button uses this to clear the done flag before it refills the seconds.
 */
private fun setTimerDone(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Emits every item of the screen into the caller's lazy list scope. The opt-in is needed because
 * FlowRow, which lays out the climate and activity pills, is marked ExperimentalLayoutApi. The
 * function never computes intake or proportions itself: it reads holders for display and routes
 * clicks to mutator helpers. It treats selectedTab 0 as the hydration tab and any other value as
 * the timer tab. It turns infusionMinutes into the timer's full length by multiplying by 60.
 */
@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.hydrationAndTimerItems(
    preset: TimerPreset?,
    onClearPreset: () -> Unit,
    weightKg: MutableIntState,
    selectedClimate: MutableState<ClimateLevel>,
    selectedActivity: MutableState<ActivityLevel>,
    glassCount: MutableIntState,
    dosage: ApothecaryDosage,
    cupCount: MutableIntState,
    infusionMinutes: MutableIntState,
    timerSeconds: MutableIntState,
    isResting: MutableState<Boolean>,
    isTimerDone: MutableState<Boolean>,
    guidance: HydrationGuidance,
    colors: UkuxExtendedColors,
    onGlassesChanged: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    selectedTab: MutableIntState,
    selectedPreparation: MutableState<PreparationType>
) {
    // The header item is emitted before the tab branch, so the title and both tab buttons stay in
    // the list whichever tab is active.
    item {
        Column(
            modifier = Modifier.fillMaxWidth().widthIn(max = 640.dp)
        ) {
            EditorialSectionHeader(
                title = "HIDRATACIÓN Y BOTICARIO"
            )
            Spacer(modifier = Modifier.height(10.dp))
            EditorialMixedSerifTitle(
                romanPrefix = "Agua tibia e ",
                italicPart = "infusiones",
                style = MaterialTheme.typography.displayMedium
            )
            Spacer(modifier = Modifier.height(14.dp))

            // Tab selection buttons row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Highlighted only while selectedTab is exactly 0. Clicking it asks setSelectedTab
                // to store 0.
                EditorialPillButton(
                    text = "Hidratación",
                    onClick = { selectedTab.setSelectedTab(value = 0) },
                    modifier = Modifier.weight(1f),
                    selected = currentTab(state = selectedTab) == 0,
                    testTag = "tab_hydration"
                )
                // Highlighted only while selectedTab is exactly 1. The else branch below renders
                // the timer content for any non-zero value, so a value such as 2 would show timer
                // items with neither pill highlighted.
                EditorialPillButton(
                    text = "Temporizador",
                    onClick = { selectedTab.setSelectedTab(value = 1) },
                    modifier = Modifier.weight(1f),
                    selected = currentTab(state = selectedTab) == 1,
                    testTag = "tab_timer"
                )
            }
        }
    }

    // The tab is read here, in the list-building lambda rather than inside an item. That means it
    // decides which items exist: switching tabs replaces the whole set of items below the header
    // instead of hiding content inside them.
    if (currentTab(state = selectedTab) == 0) {
        // --- PESTAÑA 1: HIDRATACIÓN Y AGUA TIBIA ---

        // Sección de Peso
        item {
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Text(
                    text = "PESO APROXIMADO (KG)",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight drops in 2 kg steps with a floor of 38. For example, 40 becomes 38,
                    // 39 becomes max(37, 38) = 38, and 38 stays at 38.
                    IconButton(
                        onClick = {
                            weightKg.setWeightKg(value = kotlin.math.max(currentWeight(state = weightKg) - 2, 38))
                        },
                        modifier = Modifier.testTag("weight_minus_button")
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .border(1.dp, colors.border, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Remove,
                                contentDescription = "Disminuir peso",
                                modifier = Modifier.size(18.dp),
                                tint = colors.textPrimary
                            )
                        }
                    }
                    // Shows the stored integer as it is, with no decimals, so the value only ever
                    // moves in the steps the buttons apply.
                    Text(
                        text = "${currentWeight(state = weightKg)} kg",
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.displayMedium
                    )
                    // Weight rises in 2 kg steps with a ceiling of 140. For example, 138 becomes
                    // 140, and 139 becomes min(141, 140) = 140, which breaks the even-step pattern
                    // at the top.
                    IconButton(
                        onClick = {
                            weightKg.setWeightKg(value = kotlin.math.min(currentWeight(state = weightKg) + 2, 140))
                        },
                        modifier = Modifier.testTag("weight_plus_button")
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .border(1.dp, colors.border, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Add,
                                contentDescription = "Aumentar peso",
                                modifier = Modifier.size(18.dp),
                                tint = colors.textPrimary
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                Text(
                    text = "CLIMA DE HOY",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                // FlowRow wraps the pills onto more lines when their labels don't fit the card
                // width. There is one pill per ClimateLevel entry, in declaration order.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A pill is highlighted when its entry equals the held climate. Its test tag
                    // is built with Kotlin's lowercase(), which does not depend on the device
                    // locale, so tags stay the same whatever the phone's language.
                    ClimateLevel.entries.forEach { level ->
                        EditorialPillButton(
                            text = level.label,
                            onClick = {
                                selectClimateLevel(level, selectedClimate)
                            },
                            selected = currentClimate(state = selectedClimate) == level,
                            testTag = "climate_pill_${level.key.lowercase()}"
                        )
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                Text(
                    text = "MOVIMIENTO DEL DÍA",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Mirrors the climate pills for ActivityLevel. The tag prefix is
                    // hydration_activity_ rather than a pill prefix, so tests must use this exact
                    // form.
                    ActivityLevel.entries.forEach { level ->
                        EditorialPillButton(
                            text = level.label,
                            onClick = {
                                selectActivityLevel(level, selectedActivity)
                            },
                            selected = currentActivity(state = selectedActivity) == level,
                            testTag = "hydration_activity_${level.key.lowercase()}"
                        )
                    }
                }
            }
        }

        // Guía Flexible de Hidratación
        item {
            // The highlighted card shows guidance fields exactly as received; nothing here rounds,
            // sums or checks them. When weight, climate or activity change, the card only updates
            // once the caller passes a new guidance.
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp),
                tinted = true
            ) {
                Text(
                    text = "GUÍA FLEXIBLE DEL DÍA (SIN ALARMAS)",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Min and max are joined with an en dash, and the serif italic part follows. For
                // example, minMl 1800 and maxMl 2200 give "1800 – 2200 " before "ml aproximados".
                EditorialMixedSerifTitle(
                    romanPrefix = "${guidance.minMl} – ${guidance.maxMl} ",
                    italicPart = "ml aproximados",
                    style = MaterialTheme.typography.headlineLarge
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The 250 ml glass size is only wording here. The glass count comes ready-made
                // from guidance.glassesApprox and is not derived from the ml range in this code.
                Text(
                    text = "Alrededor de ${guidance.glassesApprox} vasos de 250 ml a lo largo del día.",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Brackets de consumo
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Two sub-cards with equal weight split the row width evenly: warm water on
                    // the left, digestive infusions on the right. Each shows a count with its
                    // millilitre total below.
                    EditorialCardSurface(
                        modifier = Modifier.weight(1f),
                        padding = PaddingValues(14.dp)
                    ) {
                        Text(
                            text = "AGUA TIBIA / NATURAL",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "${guidance.warmGlasses} vasos",
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            text = "${guidance.warmWaterMl} ml",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // Same layout as the warm-water sub-card, fed by the infusion fields of
                    // guidance.
                    EditorialCardSurface(
                        modifier = Modifier.weight(1f),
                        padding = PaddingValues(14.dp)
                    ) {
                        Text(
                            text = "INFUSIONES DIGESTIVAS",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "${guidance.infusionCups} tazas",
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            text = "${guidance.infusionMl} ml",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))
                // The contextual tip is printed as given, so an empty string simply leaves an
                // empty text line below the brackets.
                Text(
                    text = guidance.contextualTip,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // Contador Opcional de Flexibilidad
        item {
            // An optional glass counter. Its value lives in glassCount, separate from the guidance
            // figures, which this card does not read for display.
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Text(
                    text = "REGISTRO SUAVE DE HOY (OPCIONAL)",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Reflects whatever glassCount holds after the button handlers run. No
                        // bound is applied in this text, so the shown number is exactly the stored
                        // one.
                        Text(
                            text = "${currentGlasses(state = glassCount)} vasos o tazas hoy",
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            text = "Solo una referencia tranquila para notar si bebiste entre comidas.",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The minus handler receives the seven-argument onGlassesChanged callback
                        // together with guidance and the glass, weight, climate and activity
                        // holders, so it works with the full hydration context rather than just
                        // the count.
                        IconButton(
                            onClick = {
                                decrementGlasses(
                                    onGlassesChanged = onGlassesChanged,
                                    guidance = guidance,
                                    glassCountState = glassCount,
                                    weightState = weightKg,
                                    climateLevelState = selectedClimate,
                                    activityLevelState = selectedActivity
                                )
                            },
                            modifier = Modifier.testTag("glasses_minus_button")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(38.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Remove,
                                    contentDescription = "Restar vaso",
                                    modifier = Modifier.size(18.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                        // The plus handler receives exactly the same argument set as the minus
                        // handler, so the two stay symmetric when either signature changes.
                        IconButton(
                            onClick = {
                                incrementGlasses(
                                    onGlassesChanged = onGlassesChanged,
                                    guidance = guidance,
                                    glassCountState = glassCount,
                                    weightState = weightKg,
                                    climateLevelState = selectedClimate,
                                    activityLevelState = selectedActivity
                                )
                            },
                            modifier = Modifier.testTag("glasses_plus_button")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(38.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Add,
                                    contentDescription = "Sumar vaso",
                                    modifier = Modifier.size(18.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                    }
                }
            }
        }

    } else {
        // --- PESTAÑA 2: INFUSIÓN Y TEMPORIZADOR ---

        // Tarjeta de Configuración del Remedio Individual
        if (preset != null) {
            // This item exists only when preset is non-null. preparationContent gets the preset,
            // the apply callback and the colors, and draws into the receiver scope of the
            // highlighted surface.
            item {
                EditorialCardSurface(
                    modifier = Modifier.widthIn(max = 640.dp),
                    tinted = true
                ) {
                    preparationContent(preset, onClearPreset, colors)
                }
            }
        }

        // Tipo de Preparación
        item {
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Text(
                    text = "TIPO DE PREPARACIÓN",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(10.dp))
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // There is one full-width pill per PreparationType. A click hands
                    // selectPreparation the resting, done, minutes and seconds holders along with
                    // the preparation holder, so picking a preparation has access to the timer
                    // state and not only the selection.
                    PreparationType.entries.forEach { type ->
                        EditorialPillButton(
                            text = type.label,
                            onClick = {
                                selectPreparation(
                                    type = type,
                                    selectedPreparationState = selectedPreparation,
                                    isRunningState = isResting,
                                    isTimerDoneState = isTimerDone,
                                    selectedMinutesState = infusionMinutes,
                                    remainingSecondsState = timerSeconds
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            selected = currentPreparation(state = selectedPreparation) == type,
                            testTag = "prep_type_${type.key.lowercase()}"
                        )
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                // The cup row puts the label on the left and the stepper on the right using
                // SpaceBetween.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "CANTIDAD DE TAZAS (250 ML)",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Cups drop by one with a floor of 1. For example, 3 becomes 2, and 1
                        // becomes max(0, 1) = 1, so the count never reaches zero.
                        IconButton(
                            onClick = {
                                cupCount.setCupCount(kotlin.math.max(currentCups(state = cupCount) - 1, 1))
                            },
                            modifier = Modifier.testTag("cups_minus_button")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Remove,
                                    contentDescription = "Menos tazas",
                                    modifier = Modifier.size(16.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                        // Shows the raw cup count between the two stepper buttons.
                        Text(
                            text = currentCups(state = cupCount).toString(),
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleLarge
                        )
                        // Cups rise by one with a ceiling of 4. For example, 3 becomes 4, and 4
                        // becomes min(5, 4) = 4.
                        IconButton(
                            onClick = {
                                cupCount.setCupCount(kotlin.math.min(currentCups(state = cupCount) + 1, 4))
                            },
                            modifier = Modifier.testTag("cups_plus_button")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Add,
                                    contentDescription = "Más tazas",
                                    modifier = Modifier.size(16.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // This nested highlighted surface prints the dosage texts as received. cupCount is
                // not read inside it, so the proportion text changes only when the caller passes a
                // different dosage.
                EditorialCardSurface(
                    padding = PaddingValues(16.dp),
                    tinted = true
                ) {
                    Text(
                        text = "PROPORCIÓN SUGERIDA",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = dosage.plantAmountText,
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = dosage.methodInstruction,
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }



        // Temporizador Integrado
        item {
            // The floor of 1 keeps the next division away from zero. With 5 minutes, totalSeconds
            // is 300; with 0 minutes, max(0, 1) = 1.
            val totalSeconds = kotlin.math.max(currentInfusionMinutes(state = infusionMinutes) * 60, 1)
            // This is timerSeconds as a fraction of the full duration. For example, 150 of 300
            // gives 0.5, and right after a reset the two are equal, giving 1.0. The result is not
            // clamped, so seconds above the total pass a value over 1 to drawProgressRing.
            val progress = currentTimerSeconds(state = timerSeconds).toFloat() / totalSeconds.toFloat()

            // Splits the seconds into whole minutes and leftover seconds. For example, 125 gives
            // mm = 2 and ss = 5.
            val mm = currentTimerSeconds(state = timerSeconds) / 60
            val ss = currentTimerSeconds(state = timerSeconds) % 60
            // Locale.US keeps ASCII digits whatever the device language, and %02d pads each part
            // to two digits, so 125 seconds shows as "02:05" and 600 as "10:00".
            val timerDisplay = String.format(Locale.US, "%02d:%02d", mm, ss)

            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "TEMPORIZADOR DE REPOSO",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    // Gráfico circular del temporizador
                    Box(
                        modifier = Modifier.size(204.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The Canvas draw scope is the receiver, and the progress fraction is
                            // the one computed for this recomposition.
                            drawProgressRing(
                                trackColor = colors.border,
                                activeColor = colors.textPrimary,
                                progress = progress
                            )
                        }
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = timerDisplay,
                                color = colors.textPrimary,
                                style = MaterialTheme.typography.displayLarge,
                                modifier = Modifier.testTag("infusion_timer_display")
                            )
                            // Status priority is done first, then resting, then the minute count.
                            // If both flags are true, the text reads "Listo para colar".
                            Text(
                                text = when {
                                    currentTimerDone(state = isTimerDone) -> "Listo para colar"
                                    currentResting(state = isResting) -> "En reposo..."
                                    else -> "${currentInfusionMinutes(state = infusionMinutes)} minutos"
                                },
                                color = colors.textSecondary,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // These are five fixed durations. A pill is highlighted only on an exact
                        // match, so a held value such as 7 highlights none. All five are disabled
                        // while resting, which keeps the duration fixed during a running rest.
                        listOf(4, 5, 6, 8, 10).forEach { m ->
                            EditorialPillButton(
                                text = "${m}m",
                                onClick = {
                                    selectMinutes(m, infusionMinutes, timerSeconds, isTimerDone)
                                },
                                selected = currentInfusionMinutes(state = infusionMinutes) == m,
                                enabled = !currentResting(state = isResting)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(18.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label checks resting before done, the reverse of the status text.
                        // With both flags true it reads "Pausar" while the status shows "Listo
                        // para colar". Clicking passes all four timer holders to toggleTimer.
                        EditorialPillButton(
                            text = when {
                                currentResting(state = isResting) -> "Pausar"
                                currentTimerDone(state = isTimerDone) -> "Repetir"
                                else -> "Iniciar reposo"
                            },
                            onClick = { toggleTimer(isTimerDone, timerSeconds, infusionMinutes, isResting) },
                            modifier = Modifier.weight(1f),
                            highlighted = true,
                            testTag = "timer_start_pause_button"
                        )
                        // Reset runs regardless of the current state. It clears the resting flag,
                        // then the done flag, then refills the seconds to the full duration. For
                        // example, 6 minutes becomes 360 seconds, which shows "06:00" with
                        // progress 1.0.
                        EditorialPillButton(
                            text = "Reiniciar",
                            onClick = {
                                setResting(state = isResting, value = false)
                                setTimerDone(state = isTimerDone, value = false)
                                timerSeconds.setSeconds(value = currentInfusionMinutes(state = infusionMinutes) * 60)
                            },
                            testTag = "timer_reset_button"
                        )
                    }
                }
            }
        }
    }
}

private fun selectClimateLevel(
    level: ClimateLevel,
    climateLevelState: MutableState<ClimateLevel>
) {
    climateLevelState.setClimateLevel(level)
}

private fun selectActivityLevel(
    level: ActivityLevel,
    activityLevelState: MutableState<ActivityLevel>
) {
    activityLevelState.setActivityLevel(level)
}

private fun decrementGlasses(
    onGlassesChanged: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    guidance: HydrationGuidance,
    glassCountState: MutableIntState,
    weightState: MutableIntState,
    climateLevelState: MutableState<ClimateLevel>,
    activityLevelState: MutableState<ActivityLevel>
) {
    // Clamps at zero: with 0 glasses, 0 - 1 = -1 becomes 0, and onGlassesChanged still runs with 0.
    val nextCount = (currentGlasses(state = glassCountState) - 1).coerceAtLeast(0)
    // The new count is stored first, and onGlassesChanged gets nextCount directly instead of
    // reading the state back.
    glassCountState.setCupCount(nextCount)
    onGlassesChanged(
        currentWeight(state = weightState),
        currentClimate(state = climateLevelState),
        currentActivity(state = activityLevelState),
        guidance.targetMl,
        guidance.warmWaterMl,
        guidance.infusionMl,
        nextCount
    )
}

private fun incrementGlasses(
    onGlassesChanged: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    guidance: HydrationGuidance,
    glassCountState: MutableIntState,
    weightState: MutableIntState,
    climateLevelState: MutableState<ClimateLevel>,
    activityLevelState: MutableState<ActivityLevel>
) {
    // There is no upper cap here, unlike the zero floor in decrementGlasses: 3 glasses become 4.
    val nextCount = currentGlasses(state = glassCountState) + 1
    glassCountState.setCupCount(nextCount)
    onGlassesChanged(
        currentWeight(state = weightState),
        currentClimate(state = climateLevelState),
        currentActivity(state = activityLevelState),
        guidance.targetMl,
        guidance.warmWaterMl,
        guidance.infusionMl,
        nextCount
    )
}

/**
 * Lays out the selected preset's label, title and ratio hint on the left and a change button on
 * the right that calls onChange.
 */
@Composable
private fun ColumnScope.preparationContent(
    preset: TimerPreset,
    onChange: () -> Unit,
    extendedColors: UkuxExtendedColors
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight lets the text column take the width the button leaves, which keeps the button
        // at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "PREPARACIÓN SELECCIONADA DEL BOTICARIO",
                style = MaterialTheme.typography.labelSmall,
                color = extendedColors.textSecondary
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = preset.title,
                style = MaterialTheme.typography.titleLarge,
                color = extendedColors.textPrimary
            )
            Text(
                text = preset.ratioHint,
                style = MaterialTheme.typography.bodySmall,
                color = extendedColors.textSecondary
            )
        }
        EditorialPillButton(
            text = "Cambiar",
            onClick = onChange
        )
    }
}

/**
 * Switches the preparation and resets the timer to that preparation's default duration in a
 * stopped, not started state.
 */
private fun selectPreparation(
    type: PreparationType,
    selectedPreparationState: MutableState<PreparationType>,
    isRunningState: MutableState<Boolean>,
    isTimerDoneState: MutableState<Boolean>,
    selectedMinutesState: MutableIntState,
    remainingSecondsState: MutableIntState
) {
    selectedPreparationState.setPreparationType(type)
    // The timer is stopped and marked not done before the duration changes, so the countdown
    // restarts instead of continuing from the old value.
    setResting(isRunningState, false)
    setTimerDone(isTimerDoneState, false)
    
    // INFUSION gets 5 minutes and every other type gets 8.
    val minutes = if (type == PreparationType.INFUSION) 5 else 8
    selectedMinutesState.setMinutes(minutes)
    // Reads back the minutes just stored: 5 becomes 300 seconds and 8 becomes 480.
    remainingSecondsState.setSeconds(currentInfusionMinutes(state = selectedMinutesState) * 60)
}

/**
 * Draws a full thin circle as the track, then an arc for the fraction done over it.
 */
private fun DrawScope.drawProgressRing(
    trackColor: Color,
    activeColor: Color,
    progress: Float
) {
    // The track is 2 dp wide while the arc is 3 dp with round caps.
    val strokeWidth = 2.dp.toPx()
    drawCircle(
        color = trackColor,
        style = Stroke(width = strokeWidth)
    )
    // At -90 degrees the arc starts at twelve o'clock and sweeps clockwise. A progress of 0.25
    // gives 90 degrees and ends at three o'clock; progress is not clamped here.
    drawArc(
        color = activeColor,
        startAngle = -90f,
        sweepAngle = progress * 360f,
        useCenter = false,
        style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
    )
}

/**
 * Sets a new duration and fills the countdown with it. Running is left as it is, and only done
 * is cleared.
 */
private fun selectMinutes(
    minutes: Int,
    selectedMinutesState: MutableIntState,
    remainingSecondsState: MutableIntState,
    isTimerDoneState: MutableState<Boolean>
) {
    selectedMinutesState.setMinutes(minutes)
    remainingSecondsState.setSeconds(minutes * 60)
    setTimerDone(isTimerDoneState, false)
}

/**
 * Restarts when the timer is done or at zero, and otherwise pauses or resumes.
 */
private fun toggleTimer(
    isTimerDoneState: MutableState<Boolean>,
    remainingSecondsState: MutableIntState,
    selectedMinutesState: MutableIntState,
    isRunningState: MutableState<Boolean>
) {
    // Restart path: with 8 minutes selected, remaining becomes 480 seconds, done is cleared and
    // the timer runs.
    if (currentTimerDone(state = isTimerDoneState) || currentTimerSeconds(state = remainingSecondsState) == 0) {
        remainingSecondsState.setSeconds(currentInfusionMinutes(state = selectedMinutesState) * 60)
        setTimerDone(isTimerDoneState, false)
        setResting(isRunningState, true)
    } else {
        // Flips running only, so remaining seconds stay as they are across a pause and resume.
        setResting(isRunningState, !currentResting(state = isRunningState))
    }
}

/**
 * Each setter below writes one state holder, and any composable reading that state recomposes.
 */
private fun MutableIntState.setWeightKg(value: Int) {
    intValue = value
}

private fun MutableIntState.setAgeYears(value: Int) {
    intValue = value
}

private fun MutableState<ClimateLevel>.setClimateLevel(value: ClimateLevel) {
    this.value = value
}

private fun MutableState<ActivityLevel>.setActivityLevel(value: ActivityLevel) {
    this.value = value
}

private fun MutableIntState.setCupCount(value: Int) {
    intValue = value
}

private fun MutableState<PreparationType>.setPreparationType(value: PreparationType) {
    this.value = value
}

private fun MutableIntState.setSelectedTab(value: Int) {
    intValue = value
}

private fun MutableIntState.setMinutes(value: Int) {
    intValue = value
}

private fun MutableIntState.setSeconds(value: Int) {
    intValue = value
}

/**
 * Owns every state holder that hydrationAndTimerItems takes. Weight, climate, activity and the
 * glass count start from today's record when there is one, and else from the preferences. The
 * guidance and dosage come from HydrationCalculator, an active preset is applied to the timer, and
 * the glass handlers forward the seven hydration values to onSaveHydration.
 */
@Composable
fun HydrationAndTimerScreen(
    preferences: UserPreferences,
    hydrationRecord: HydrationRecordEntity?,
    activePreset: TimerPreset?,
    onClearPreset: () -> Unit,
    onSaveHydration: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    val selectedTab = remember { mutableIntStateOf(if (activePreset != null) 1 else 0) }
    val weightKg = remember(hydrationRecord?.weightKg, preferences.weightKg) {
        mutableIntStateOf(hydrationRecord?.weightKg ?: preferences.weightKg)
    }
    val selectedClimate = remember(hydrationRecord?.climate, preferences.climateLevel) {
        mutableStateOf(hydrationRecord?.let { ClimateLevel.fromKey(it.climate) } ?: preferences.climateLevel)
    }
    val selectedActivity = remember(hydrationRecord?.movementLevel, preferences.activityLevel) {
        mutableStateOf(hydrationRecord?.let { ActivityLevel.fromKey(it.movementLevel) } ?: preferences.activityLevel)
    }
    val glassCount = remember(hydrationRecord?.glassesConsumed) {
        mutableIntStateOf(hydrationRecord?.glassesConsumed ?: 0)
    }
    val selectedPreparation = remember { mutableStateOf(PreparationType.INFUSION) }
    val cupCount = remember { mutableIntStateOf(1) }
    val infusionMinutes = remember { mutableIntStateOf(5) }
    val timerSeconds = remember { mutableIntStateOf(5 * 60) }
    val isResting = remember { mutableStateOf(false) }
    val isTimerDone = remember { mutableStateOf(false) }

    val guidance = HydrationCalculator.calculateHydration(
        currentWeight(state = weightKg),
        currentClimate(state = selectedClimate),
        currentActivity(state = selectedActivity)
    )
    val dosage = HydrationCalculator.calculateDosage(
        currentPreparation(state = selectedPreparation),
        currentCups(state = cupCount)
    )

    // A new active preset opens the timer tab with its preparation and minutes, stopped.
    LaunchedEffect(activePreset) {
        val preset = activePreset ?: return@LaunchedEffect
        selectedTab.setSelectedTab(1)
        selectPreparation(preset.preparationType, selectedPreparation, isResting, isTimerDone, infusionMinutes, timerSeconds)
        selectMinutes(preset.minutes, infusionMinutes, timerSeconds, isTimerDone)
    }

    // Counts down once a second while resting; at zero the rest ends and the timer is done.
    LaunchedEffect(currentResting(state = isResting)) {
        while (currentResting(state = isResting) && currentTimerSeconds(state = timerSeconds) > 0) {
            delay(1000L)
            timerSeconds.setSeconds(currentTimerSeconds(state = timerSeconds) - 1)
        }
        if (currentResting(state = isResting) && currentTimerSeconds(state = timerSeconds) == 0) {
            setResting(isResting, false)
            setTimerDone(isTimerDone, true)
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        hydrationAndTimerItems(
            preset = activePreset,
            onClearPreset = onClearPreset,
            weightKg = weightKg,
            selectedClimate = selectedClimate,
            selectedActivity = selectedActivity,
            glassCount = glassCount,
            dosage = dosage,
            cupCount = cupCount,
            infusionMinutes = infusionMinutes,
            timerSeconds = timerSeconds,
            isResting = isResting,
            isTimerDone = isTimerDone,
            guidance = guidance,
            colors = colors,
            onGlassesChanged = onSaveHydration,
            selectedTab = selectedTab,
            selectedPreparation = selectedPreparation
        )
    }
}
