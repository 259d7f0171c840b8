/*
 * Handles the hydration and timer screen's user actions by writing new values into Compose state
 * holders, and draws the timer's preparation card and progress ring. Changing the cup count stores
 * the new count, then passes it to a caller-supplied recalculate callback together with the
 * current weight, climate and activity and the previous guidance's target, warm-water and infusion
 * amounts. Choosing a preparation or a duration, and restarting through the toggle, set the
 * remaining seconds to the selected minutes times 60. The setters at the end only write the
 * holder's value, so any composable reading that state recomposes.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.data.local.ActivityLevel
import com.example.data.local.ClimateLevel
import com.example.data.local.PreparationType
import com.example.domain.HydrationGuidance
import com.example.ui.TimerPreset
import com.example.ui.components.EditorialPillButton
import com.example.ui.theme.UkuxExtendedColors

// This file holds the last part of the hydration and timer screen's helpers: click handlers,
// the preparation card content, the progress ring drawing and the state setters.
// Used here, declared in other parts of the same file:
//   private fun MutableIntState.weightKg(): Int
//   private fun MutableState<ClimateLevel>.climateLevel(): ClimateLevel
//   private fun MutableState<ActivityLevel>.activityLevel(): ActivityLevel
//   private fun MutableIntState.cupCount(): Int
//   private fun MutableIntState.selectedMinutes(): Int
//   private fun MutableIntState.remainingSeconds(): Int
//   private fun MutableState<Boolean>.isRunning(): Boolean
//   private fun MutableState<Boolean>.setRunning(running: Boolean)
//   private fun MutableState<Boolean>.isStarted(): Boolean
//   private fun MutableState<Boolean>.setStarted(started: Boolean)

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

private fun decrementCups(
    recalculate: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    result: HydrationGuidance,
    cupCountState: MutableIntState,
    weightState: MutableIntState,
    climateLevelState: MutableState<ClimateLevel>,
    activityLevelState: MutableState<ActivityLevel>
) {
    // Clamps at zero: with 0 cups, 0 - 1 = -1 becomes 0, and recalculate still runs with 0.
    val nextCount = (cupCountState.cupCount() - 1).coerceAtLeast(0)
    // The new count is stored first, and recalculate gets nextCount directly instead of reading
    // the state back.
    cupCountState.setCupCount(nextCount)
    recalculate(
        weightState.weightKg(),
        climateLevelState.climateLevel(),
        activityLevelState.activityLevel(),
        result.targetMl,
        result.warmWaterMl,
        result.infusionMl,
        nextCount
    )
}

private fun incrementCups(
    recalculate: (Int, ClimateLevel, ActivityLevel, Int, Int, Int, Int) -> Unit,
    result: HydrationGuidance,
    cupCountState: MutableIntState,
    weightState: MutableIntState,
    climateLevelState: MutableState<ClimateLevel>,
    activityLevelState: MutableState<ActivityLevel>
) {
    // There is no upper cap here, unlike the zero floor in decrementCups: 3 cups become 4.
    val nextCount = cupCountState.cupCount() + 1
    cupCountState.setCupCount(nextCount)
    recalculate(
        weightState.weightKg(),
        climateLevelState.climateLevel(),
        activityLevelState.activityLevel(),
        result.targetMl,
        result.warmWaterMl,
        result.infusionMl,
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
            label = "Cambiar",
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
    isStartedState: MutableState<Boolean>,
    selectedMinutesState: MutableIntState,
    remainingSecondsState: MutableIntState
) {
    selectedPreparationState.setPreparationType(type)
    // The timer is stopped and marked not started before the duration changes, so the countdown
    // restarts instead of continuing from the old value.
    isRunningState.setRunning(false)
    isStartedState.setStarted(false)
    
    // INFUSION gets 5 minutes and every other type gets 8.
    val minutes = if (type == PreparationType.INFUSION) 5 else 8
    selectedMinutesState.setMinutes(minutes)
    // Reads back the minutes just stored: 5 becomes 300 seconds and 8 becomes 480.
    remainingSecondsState.setSeconds(selectedMinutesState.selectedMinutes() * 60)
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
 * Sets a new duration and fills the countdown with it. Running is left as it is, and only started
 * is cleared.
 */
private fun selectMinutes(
    minutes: Int,
    selectedMinutesState: MutableIntState,
    remainingSecondsState: MutableIntState,
    isStartedState: MutableState<Boolean>
) {
    selectedMinutesState.setMinutes(minutes)
    remainingSecondsState.setSeconds(minutes * 60)
    isStartedState.setStarted(false)
}

/**
 * Restarts when the timer is started or at zero, and otherwise pauses or resumes.
 */
private fun toggleTimer(
    isStartedState: MutableState<Boolean>,
    remainingSecondsState: MutableIntState,
    selectedMinutesState: MutableIntState,
    isRunningState: MutableState<Boolean>
) {
    // Restart path: with 8 minutes selected, remaining becomes 480 seconds, started is cleared and
    // the timer runs.
    if (isStartedState.isStarted() || remainingSecondsState.remainingSeconds() == 0) {
        remainingSecondsState.setSeconds(selectedMinutesState.selectedMinutes() * 60)
        isStartedState.setStarted(false)
        isRunningState.setRunning(true)
    } else {
        // Flips running only, so remaining seconds stay as they are across a pause and resume.
        isRunningState.setRunning(!isRunningState.isRunning())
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

private fun MutableIntState.setStepIndex(value: Int) {
    intValue = value
}

private fun MutableIntState.setMinutes(value: Int) {
    intValue = value
}

private fun MutableIntState.setSeconds(value: Int) {
    intValue = value
}
