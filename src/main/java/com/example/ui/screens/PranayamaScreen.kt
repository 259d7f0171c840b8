/*
 * Runs a timed breathing session: a rhythm is picked from the fixed list, and a countdown plus a
 * looping sequence of breathing phases drive a label and an animated circle. Two coroutines share
 * the remembered state. One counts seconds down to zero. The other walks the rhythm's phases,
 * setting the label, the circle's target scale and the length of its tween. Every button writes
 * the same state, and picking a rhythm or a duration always stops the run and refills the timer.
 * The haptics flag and its toggle come from the caller; this screen only reads the flag.
 */
package com.example.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.domain.HapticFeedbackHelper
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialPillButton
import com.example.ui.theme.UkuxThemeTokens
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * A target scale of 1.0 fills the outer ring and 0.42 is the exhaled size. A hold phase repeats
 * the previous scale, so the circle stays still during it. One "calma" cycle lasts 4 + 7 + 8 = 19
 * seconds. The phase loop needs every rhythm to have a non-empty phase list.
 */
private val BreathRhythms = listOf(
    BreathRhythm(
        id = "calma",
        title = "Calma / Descanso",
        subtitle = "Ritmo 4-7-8 · Ideal al atardecer o antes de dormir",
        phases = listOf(
            BreathPhase(label = "Inhala suave", durationMs = 4_000L, targetScale = 1.0f),
            BreathPhase(label = "Sostén en calma", durationMs = 7_000L, targetScale = 1.0f),
            BreathPhase(label = "Exhala despacio", durationMs = 8_000L, targetScale = 0.42f)
        )
    ),
    BreathRhythm(
        id = "equilibrio",
        title = "Equilibrio",
        subtitle = "Respiración coherente 5.5s – 5.5s · Serena el sistema nervioso",
        phases = listOf(
            BreathPhase(label = "Inhala", durationMs = 5_500L, targetScale = 1.0f),
            BreathPhase(label = "Exhala", durationMs = 5_500L, targetScale = 0.42f)
        )
    ),
    BreathRhythm(
        id = "pausa",
        title = "Pausa laboral",
        subtitle = "Respiración cuadrada 4-4-4-4 · Claridad y enfoque tranquilo",
        phases = listOf(
            BreathPhase(label = "Inhala", durationMs = 4_000L, targetScale = 1.0f),
            BreathPhase(label = "Sostén", durationMs = 4_000L, targetScale = 1.0f),
            BreathPhase(label = "Exhala", durationMs = 4_000L, targetScale = 0.42f),
            BreathPhase(label = "Pausa vacía", durationMs = 4_000L, targetScale = 0.42f)
        )
    )
)

/**
 * selectedRhythmId only chooses the rhythm to start with. Later picks made on the screen stay
 * local until the caller passes a different id.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PranayamaScreen(
    selectedRhythmId: String,
    hapticsEnabled: Boolean,
    onToggleHaptics: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    val context = LocalContext.current
    // Keyed on selectedRhythmId, so a new id from the caller replaces any local pick. An unknown
    // id falls back to index 1, the "equilibrio" rhythm.
    var rhythm by remember(selectedRhythmId) {
        mutableStateOf(BreathRhythms.firstOrNull { it.id == selectedRhythmId } ?: BreathRhythms[1])
    }
    // The duration is local state with a default of 3 minutes. It is not reported to the caller.
    var durationMinutes by remember { mutableIntStateOf(3) }
    var isSessionRunning by remember { mutableStateOf(false) }
    // Keyed on durationMinutes, so a new duration rebuilds the timer, for example 5 minutes gives
    // 300 seconds.
    var remainingSeconds by remember(durationMinutes) { mutableIntStateOf(durationMinutes * 60) }

    var phaseLabel by remember { mutableStateOf("Respira a tu ritmo") }
    // 0.55 is the resting size shown whenever no phase is running. It lies between the exhaled
    // 0.42 and the full 1.0.
    var targetScale by remember { mutableFloatStateOf(0.55f) }
    // This feeds the tween length. It is written together with targetScale, so the next
    // recomposition animates toward the new target over the new phase's duration.
    var phaseDurationMs by remember { mutableIntStateOf(1_000) }
    var completed by remember { mutableStateOf(false) }

    // The outer ring's radius as a fraction of the canvas's smaller side. In the 230dp box this
    // gives about 105.8dp, which leaves a margin for the stroke.
    val outerRadiusFraction = 0.46f
    // The easing is linear and the tween lasts exactly as long as the phase, so the circle reaches
    // its target just as the next phase begins.
    val circleScale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = tween(durationMillis = phaseDurationMs, easing = LinearEasing),
        label = "breath_circle_scale"
    )

    // Session countdown, one tick per second while running.
    LaunchedEffect(isSessionRunning) {
        // Changing isSessionRunning cancels this coroutine inside its delay. Pausing therefore
        // drops the part-second already counted, and a resume waits a full second before the next
        // tick.
        while (isSessionRunning && remainingSeconds > 0) {
            delay(1_000L)
            remainingSeconds -= 1
            // completed is set before the running flag clears. When the phase effect restarts, it
            // sees completed and keeps "Pausa completada" instead of the idle label.
            if (remainingSeconds == 0) {
                isSessionRunning = false
                completed = true
                phaseLabel = "Pausa completada"
                targetScale = 0.55f
                // hapticsEnabled here is the value captured when this effect launched. A toggle
                // made during a run only takes effect after the running flag changes again.
                if (hapticsEnabled) HapticFeedbackHelper.gentleCompletionPattern(context)
            }
        }
    }

    // Cycles through the rhythm's phases, driving the label and circle animation.
    LaunchedEffect(isSessionRunning, rhythm) {
        // While stopped, the circle eases back to 0.55 over 700 ms, unless the session has just
        // completed. In that case the completion label and scale set by the countdown stay.
        if (!isSessionRunning) {
            if (!completed) {
                phaseLabel = "Listo cuando tú quieras"
                phaseDurationMs = 700
                targetScale = 0.55f
            }
            return@LaunchedEffect
        }
        // The index starts at 0 on every launch, so resuming after a pause starts again from the
        // rhythm's first phase.
        var index = 0
        while (isSessionRunning) {
            // The modulo makes the phases repeat in a loop. For "pausa", with 4 phases, index 5
            // picks phase 1, "Sostén".
            val phase = rhythm.phases[index % rhythm.phases.size]
            phaseLabel = phase.label
            phaseDurationMs = phase.durationMs.toInt()
            targetScale = phase.targetScale
            // One 45 ms pulse marks the start of each phase.
            if (hapticsEnabled) HapticFeedbackHelper.gentlePulse(context, 45L)
            // The loop is not tied to the countdown. When the countdown stops the session, this
            // coroutine is cancelled partway through its delay.
            delay(phase.durationMs)
            index++
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().navigationBarsPadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Text(
                text = "Pranayama",
                style = MaterialTheme.typography.headlineMedium,
                color = UkuxThemeTokens.colors.textPrimary
            )
        }

        item {
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Example: 185 seconds gives 03:05. Locale.US keeps the digits ASCII whatever
                    // the device's locale.
                    val minutes = remainingSeconds / 60
                    val seconds = remainingSeconds % 60
                    Text(
                        text = "${rhythm.title.uppercase()} · ${
                            String.format(Locale.US, "%02d:%02d", minutes, seconds)
                        }",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(Modifier.height(18.dp))

                    Box(modifier = Modifier.size(230.dp), contentAlignment = Alignment.Center) {
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The outer ring uses the fixed maximum radius, while the animated
                            // shapes scale it by the current breath scale.
                            val outerRadius = size.minDimension * outerRadiusFraction
                            val currentRadius = outerRadius * circleScale

                            drawCircle(
                                color = colors.border,
                                radius = outerRadius,
                                style = Stroke(width = 1.dp.toPx())
                            )

                            // A translucent fill under the outlines shows the current breath size.
                            drawCircle(
                                color = colors.sandBlock.copy(alpha = 0.55f),
                                radius = currentRadius
                            )

                            drawCircle(
                                color = colors.textPrimary,
                                radius = currentRadius,
                                style = Stroke(width = 1.5.dp.toPx())
                            )

                            // A fainter inner ring at 78% of the current radius moves together
                            // with the main circle.
                            drawCircle(
                                color = colors.textPrimary.copy(alpha = 0.35f),
                                radius = currentRadius * 0.78f,
                                style = Stroke(width = 0.8.dp.toPx())
                            )
                        }

                        Text(
                            text = phaseLabel,
                            style = MaterialTheme.typography.headlineSmall,
                            color = colors.textPrimary,
                            modifier = Modifier.testTag("pranayama_phase_label")
                        )
                    }

                    Spacer(Modifier.height(18.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label has three states: "Pausar" while running, "Practicar otra vez"
                        // after completion, and "Comenzar" otherwise.
                        EditorialPillButton(
                            text = if (isSessionRunning) "Pausar" else if (completed) "Practicar otra vez" else "Comenzar",
                            highlighted = true,
                            onClick = {
                                if (completed || remainingSeconds == 0) {
                                    remainingSeconds = durationMinutes * 60
                                    completed = false
                                    isSessionRunning = true
                                } else {
                                    isSessionRunning = !isSessionRunning
                                }
                            },
                            modifier = Modifier.weight(1f),
                            testTag = "pranayama_start_pause_button"
                        )
                        // Reset writes the label and scale directly. If the session was already
                        // stopped, the running flag does not change, so the phase effect does not
                        // restart to set them.
                        EditorialPillButton(
                            text = "Reiniciar",
                            onClick = {
                                isSessionRunning = false
                                completed = false
                                remainingSeconds = durationMinutes * 60
                                phaseLabel = "Listo cuando tú quieras"
                                targetScale = 0.55f
                            },
                            testTag = "pranayama_reset_button"
                        )
                    }
                }
            }
        }

        item {
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                Text(
                    text = "ELIGE UN RITMO",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary
                )
                Spacer(Modifier.height(10.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The text keeps only the part of the subtitle before " ·", for example "Calma
                    // / Descanso — Ritmo 4-7-8".
                    BreathRhythms.forEach { option ->
                        EditorialPillButton(
                            text = option.title + " — " + option.subtitle.substringBefore(" ·"),
                            selected = rhythm.id == option.id,
                            onClick = {
                                rhythm = option
                                isSessionRunning = false
                                completed = false
                                remainingSeconds = durationMinutes * 60
                            },
                            modifier = Modifier.fillMaxWidth(),
                            testTag = "rhythm_option_${option.id}"
                        )
                    }
                }

                Spacer(Modifier.height(18.dp))
                Text(
                    text = "DURACIÓN DE LA PAUSA",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary
                )
                Spacer(Modifier.height(8.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // remainingSeconds is set here as well as by the remember key. This also
                    // refills the timer when the same duration is tapped again.
                    listOf(2, 3, 5).forEach { minutes ->
                        EditorialPillButton(
                            text = "$minutes minutos",
                            selected = durationMinutes == minutes,
                            onClick = {
                                durationMinutes = minutes
                                isSessionRunning = false
                                completed = false
                                remainingSeconds = minutes * 60
                            },
                            testTag = "pranayama_duration_$minutes"
                        )
                    }
                }

                Spacer(Modifier.height(18.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Guía háptica sutil",
                            style = MaterialTheme.typography.titleSmall,
                            color = colors.textPrimary
                        )
                        Text(
                            text = "Vibración suave en cada cambio de fase para practicar con los ojos cerrados.",
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.textSecondary
                        )
                    }
                    // The switch shows only the value the caller passes in. The caller must feed
                    // the new value back through hapticsEnabled, or the switch will not change.
                    Switch(
                        checked = hapticsEnabled,
                        onCheckedChange = onToggleHaptics,
                        modifier = Modifier.testTag("pranayama_haptics_switch"),
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = colors.onAccent,
                            checkedTrackColor = colors.accent,
                            uncheckedThumbColor = colors.textSecondary,
                            uncheckedTrackColor = colors.sandBlock,
                            uncheckedBorderColor = colors.border
                        )
                    )
                }
            }
        }
    }
}
