/*
 * Shows the Agni journal: a form for one observation (meal window, sensations, rest and serenity
 * scales, an optional dinner hour and notes), the weekly patterns from AgniPatternSummary, and the
 * saved logs in the given order, each with a delete button. The form keeps its values locally until
 * save; a form without a meal window is not saved.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.local.entity.AgniLogEntity
import com.example.domain.AgniPatternAnalyzer
import com.example.domain.AgniPatternSummary
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialScaleSelector
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxThemeTokens
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * onSaveLog gets the meal window, the chosen sensations in list order, the rest (sleep quality)
 * and serenity values from 1 to 5, the dinner hour in fractional hours or null, and the notes.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AgniJournalScreen(
    logs: List<AgniLogEntity>,
    weeklyPatterns: AgniPatternSummary,
    onSaveLog: (String, List<String>, Int, Int, Float?, String) -> Unit,
    onDeleteLog: (Long) -> Unit,
    modifier: Modifier = Modifier
) {
    // colors is read from the theme tokens on each composition and is passed down to the log rows
    // at the end.
    val colors = UkuxThemeTokens.colors
    // An empty mealWindow means no window is chosen, and the save button works only while it is
    // not blank. These form values use remember, so they survive recomposition but not an activity
    // recreation.
    var mealWindow by remember { mutableStateOf("") }
    // A set holds the chosen sensations, so tap order is lost; the save call rebuilds the list in
    // catalogue order.
    var sensations by remember { mutableStateOf(emptySet<String>()) }
    // Both scales start at 3 and return to 3 after each save.
    var sleepQuality by remember { mutableIntStateOf(3) }
    var serenityLevel by remember { mutableIntStateOf(3) }
    // null means no dinner hour has been chosen; it is shown as --:-- and passed on to onSaveLog
    // as null.
    var dinnerHour by remember { mutableStateOf<Float?>(null) }
    var notes by remember { mutableStateOf("") }
    // Remembered so the formatter is created once and shared by every log row. It uses a Spanish
    // locale for month names and is handed to AgniJournalItemContent below.
    val dateFormatter = remember { SimpleDateFormat("d MMM · HH:mm", Locale.forLanguageTag("es")) }

    // One lazy list holds the header, the form, the pattern card, the log header and one row per
    // log. Each block caps its width at 640dp, and the list centres it.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Column(
                modifier = Modifier.fillMaxWidth().widthIn(max = 640.dp)
            ) {
                EditorialSectionHeader(title = "BITÁCORA DE AGNI")
                Spacer(modifier = Modifier.height(10.dp))
                EditorialMixedSerifTitle(
                    romanPrefix = "Cómo te sentó ",
                    italicPart = "la comida",
                    style = MaterialTheme.typography.displayMedium
                )
            }
        }

        // Form
        item {
            // The whole form sits in one card item, so it is composed and laid out as a single
            // list entry.
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                Text(
                    text = "MOMENTO",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                // FlowRow wraps the pills onto new lines when the window names do not fit on one
                // row.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each window's index feeds its test tag. Tapping a window selects it, and
                    // tapping it again keeps it selected, so once a window is chosen the form
                    // cannot return to no window until a save clears it.
                    AgniPatternAnalyzer.mealWindows.forEachIndexed { index, window ->
                        EditorialPillButton(
                            text = window,
                            onClick = { mealWindow = window },
                            selected = mealWindow == window,
                            testTag = "agni_meal_$index"
                        )
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                Text(
                    text = "SENSACIONES",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(8.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Tapping a sensation toggles it: it is added when absent and removed when
                    // present, so anything from none to all can be chosen.
                    AgniPatternAnalyzer.allSensations.forEachIndexed { index, sensation ->
                        EditorialPillButton(
                            text = sensation,
                            onClick = {
                                sensations = if (sensation in sensations) sensations - sensation else sensations + sensation
                            },
                            selected = sensation in sensations,
                            testTag = "agni_sensation_$index"
                        )
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                // The selector reports each choice through onValueChange, and the value it shows
                // is whatever sleepQuality currently holds.
                EditorialScaleSelector(
                    label = "Calidad del descanso",
                    value = sleepQuality,
                    lowHint = "Inquieto",
                    highHint = "Reparador",
                    onValueChange = { sleepQuality = it },
                    modifier = Modifier.testTag("agni_sleep_scale")
                )
                Spacer(modifier = Modifier.height(14.dp))
                EditorialScaleSelector(
                    label = "Serenidad",
                    value = serenityLevel,
                    lowHint = "Agitada",
                    highHint = "Serena",
                    onValueChange = { serenityLevel = it },
                    modifier = Modifier.testTag("agni_serenity_scale")
                )

                Spacer(modifier = Modifier.height(18.dp))

                // Dinner hour in half-hour steps between 17:00 and 23:30; the first press starts
                // at 20:00.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "HORA DE LA CENA (OPCIONAL)",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A missing value counts as 20.5 here, so the first press lands on 20.0.
                        // After that each press subtracts 0.5 and coerceAtLeast stops it at 17.0:
                        // for example, 17.5 gives 17.0, and the next press still gives 17.0.
                        IconButton(
                            onClick = { dinnerHour = ((dinnerHour ?: 20.5f) - 0.5f).coerceAtLeast(17f) },
                            modifier = Modifier.testTag("agni_dinner_minus")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Remove,
                                    contentDescription = "Cena más temprano",
                                    modifier = Modifier.size(16.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                        // The hour is the whole part and the minutes are the fraction times 60, so
                        // 21.5 gives 21 and 30 and is shown as 21:30. Half steps are exact in
                        // Float, so toInt never turns 30 into 29. Locale.US keeps the digits
                        // ASCII.
                        Text(
                            text = dinnerHour?.let {
                                val hour = it.toInt()
                                val minute = ((it - hour) * 60).toInt()
                                String.format(Locale.US, "%02d:%02d", hour, minute)
                            } ?: "--:--",
                            modifier = Modifier.testTag("agni_dinner_display"),
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleLarge
                        )
                        // A missing value counts as 19.5, so the first press also lands on 20.0.
                        // After that, coerceAtMost holds the value at 23.5, which is 23:30.
                        IconButton(
                            onClick = { dinnerHour = ((dinnerHour ?: 19.5f) + 0.5f).coerceAtMost(23.5f) },
                            modifier = Modifier.testTag("agni_dinner_plus")
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .border(1.dp, colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Add,
                                    contentDescription = "Cena más tarde",
                                    modifier = Modifier.size(16.dp),
                                    tint = colors.textPrimary
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // Notes are kept exactly as typed, without trimming, and an empty string is passed
                // on when nothing has been typed.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("agni_notes"),
                    placeholder = {
                        Text(
                            text = "Notas breves (ej. jengibre antes de comer)",
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.textSecondary
                        )
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = colors.textPrimary,
                        unfocusedTextColor = colors.textPrimary,
                        focusedContainerColor = colors.surface,
                        unfocusedContainerColor = colors.surface,
                        focusedBorderColor = colors.accent,
                        unfocusedBorderColor = colors.border
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Saving hands the values over and clears the form; without a meal window the
                // button is disabled and nothing is saved.
                EditorialPillButton(
                    text = "Guardar observación",
                    onClick = {
                        if (mealWindow.isNotBlank()) {
                            // The blank check inside onClick repeats the enabled flag, so a click
                            // cannot save without a window. Filtering allSensations by the chosen
                            // set returns the sensations in catalogue order, whatever order they
                            // were tapped in.
                            onSaveLog(
                                mealWindow,
                                AgniPatternAnalyzer.allSensations.filter { it in sensations },
                                sleepQuality,
                                serenityLevel,
                                dinnerHour,
                                notes
                            )
                            // Resetting after onSaveLog returns every field to its starting value:
                            // no window, no sensations, both scales at 3, no dinner hour and empty
                            // notes.
                            mealWindow = ""
                            sensations = emptySet()
                            sleepQuality = 3
                            serenityLevel = 3
                            dinnerHour = null
                            notes = ""
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    highlighted = true,
                    enabled = mealWindow.isNotBlank(),
                    testTag = "agni_save"
                )
            }
        }

        // Weekly patterns
        item {
            // The tinted card only displays weeklyPatterns; nothing here computes or changes it.
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp).testTag("agni_patterns"),
                tinted = true
            ) {
                Text(
                    text = "PATRONES DE LOS ÚLTIMOS 7 DÍAS",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "${weeklyPatterns.entriesLast7Days} observaciones",
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleLarge
                )
                // The frequent-sensations line is left out when the list is empty, so a week
                // without sensations shows only the count.
                if (weeklyPatterns.mostFrequentSensations.isNotEmpty()) {
                    Text(
                        text = "Más frecuentes: " + weeklyPatterns.mostFrequentSensations.joinToString(" · "),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Each observation gets its own text preceded by an 8dp spacer, so an empty list
                // leaves just the count and the optional frequent line.
                weeklyPatterns.observations.forEach { observation ->
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = observation,
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // Logs
        item {
            EditorialSectionHeader(
                title = "TUS OBSERVACIONES",
                modifier = Modifier.widthIn(max = 640.dp)
            )
        }
        // There is one row per log, in the order the caller gave. The key lambda uses each log's
        // id. Each row's content is built by AgniJournalItemContent from the same list, colours,
        // delete callback and formatter, then called with this scope and the row index.
        items(
            count = logs.size,
            key = AgniJournalItemKey(key = { it.id }, items = logs),
            contentType = AgniJournalItemContentType(contentType = AgniJournalNoContentType, items = logs)
        ) { index ->
            AgniJournalItemContent(
                items = logs,
                colors = colors,
                onDeleteLog = onDeleteLog,
                dateFormatter = dateFormatter
            )(this, index)
        }
    }
}
