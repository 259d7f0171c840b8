/*
 * Renders a daily rhythm screen where the user adjusts a wake-up time, an activity level and a
 * season, and sees a suggested timeline of day windows with a seasonal note. The three inputs
 * start from the stored preferences and are then edited as local Compose state. Each change feeds
 * CircadianCalculator.calculate, whose plan drives the season labels, the timeline and the note.
 * The edits reach the caller only when the save button passes the three current values to
 * onSaveProfile.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.local.ActivityLevel
import com.example.data.local.SeasonPreference
import com.example.data.local.UserPreferences
import com.example.domain.CircadianCalculator
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxThemeTokens

@Composable
fun RhythmCalculatorScreen(
    preferences: UserPreferences,
    onSaveProfile: (Int, ActivityLevel, SeasonPreference) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every colour on this screen comes from the theme colour tokens.
    val colors = UkuxThemeTokens.colors
    // Each piece of local state is keyed on its stored preference value, so when that stored value
    // changes the local copy is re-created from it and any unsaved edit to that field is dropped.
    // Until then, edits here stay local.
    var wakeMinutes by remember(preferences.wakeUpMinutes) { mutableIntStateOf(preferences.wakeUpMinutes) }
    var activityLevel by remember(preferences.activityLevel) { mutableStateOf(preferences.activityLevel) }
    var seasonPreference by remember(preferences.seasonPreference) { mutableStateOf(preferences.seasonPreference) }

    // The plan is recomputed only when one of the three inputs changes. Anything the calculator
    // derives is cached until then, including the current window and the effective season.
    val circadianPlan = remember(wakeMinutes, activityLevel, seasonPreference) {
        CircadianCalculator.calculate(
            wakeUpMinutes = wakeMinutes,
            activityLevel = activityLevel,
            seasonPreference = seasonPreference,
        )
    }

    // Lazy list of four items: the intro header, the input card, the timeline and the seasonal
    // note. Each item caps its width at 640dp and is centred, so wide screens show a single
    // column.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Static intro block with no state. Its Column is left-aligned inside the centred list
        // item.
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 640.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                EditorialSectionHeader(title = "DINACHARYA Y RITMO CIRCADIANO")
                Spacer(modifier = Modifier.height(10.dp))
                EditorialMixedSerifTitle(
                    romanPrefix = "Ventanas ",
                    italicPart = "suaves del día",
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Alinea tus horarios de luz, comida principal y descanso con la biología cotidiana. Son referencias amables, nunca reglas estrictas.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.textSecondary,
                )
            }
        }

        // Input card. Every control here only rewrites local state, which re-runs the plan
        // calculation above; nothing is persisted until the save button is pressed.
        item {
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                Text(
                    text = "HORA HABITUAL DE DESPERTAR",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary,
                )
                Spacer(modifier = Modifier.height(12.dp))

                // Control row Wake Up Time
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Each press subtracts 15 with a floor of 240, so 250 becomes 240 rather than
                    // 235, and 240 stays at 240. The clamp runs only on a press, so a stored value
                    // outside the range is shown unchanged until a button is used.
                    IconButton(
                        onClick = { wakeMinutes = (wakeMinutes - 15).coerceAtLeast(240) },
                        modifier = Modifier.testTag("wake_time_minus_button"),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .border(1.dp, colors.border, CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Remove,
                                contentDescription = "Restar 15 minutos",
                                modifier = Modifier.size(18.dp),
                                tint = colors.textPrimary,
                            )
                        }
                    }

                    // The displayed time is formatted by the calculator from the same minute value
                    // that is passed to calculate and to onSaveProfile.
                    Text(
                        text = CircadianCalculator.formatMinutes(wakeMinutes),
                        style = MaterialTheme.typography.displayLarge,
                        color = colors.textPrimary,
                        modifier = Modifier.testTag("wake_time_display"),
                    )

                    // Each press adds 15 with a ceiling of 660, so 650 becomes 660 and 660 stays.
                    // A value above the ceiling drops to it on a press: for example, 700 plus 15
                    // is clamped to 660.
                    IconButton(
                        onClick = { wakeMinutes = (wakeMinutes + 15).coerceAtMost(660) },
                        modifier = Modifier.testTag("wake_time_plus_button"),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .border(1.dp, colors.border, CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Add,
                                contentDescription = "Sumar 15 minutos",
                                modifier = Modifier.size(18.dp),
                                tint = colors.textPrimary,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = "NIVEL DE ACTIVIDAD DEL DÍA",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary,
                )
                Spacer(modifier = Modifier.height(10.dp))
                @OptIn(ExperimentalLayoutApi::class)
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One pill per enum entry, in declaration order. A pill is selected when it
                    // equals the current level. Its test tag is built from the entry's key,
                    // lowercased, so tests depend on those keys.
                    ActivityLevel.entries.forEach { level ->
                        EditorialPillButton(
                            text = level.label,
                            selected = activityLevel == level,
                            onClick = { activityLevel = level },
                            testTag = "activity_pill_${level.key.lowercase()}",
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
                // The season in parentheses comes from the calculated plan, not from the selected
                // pill, so the two can read differently. It updates only after the plan is
                // recomputed.
                Text(
                    text = "ESTACIÓN (${circadianPlan.effectiveSeason.uppercase()})",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary,
                )
                Spacer(modifier = Modifier.height(10.dp))
                @OptIn(ExperimentalLayoutApi::class)
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Same pattern as the activity pills: equality decides the selection, and the
                    // lowercased key forms the test tag.
                    SeasonPreference.entries.forEach { season ->
                        EditorialPillButton(
                            text = season.label,
                            selected = seasonPreference == season,
                            onClick = { seasonPreference = season },
                            testTag = "season_pill_${season.key.lowercase()}",
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
                // Sends the three current local values in one call. Persisting them and any later
                // change to preferences are left to the caller; when the stored values change, the
                // remember keys above re-seed local state from them.
                EditorialPillButton(
                    text = "Guardar perfil en inicio",
                    onClick = {
                        onSaveProfile(wakeMinutes, activityLevel, seasonPreference)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    selected = false,
                    true,
                    testTag = "save_rhythm_profile_button",
                )
            }
        }

        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 640.dp),
            ) {
                // Timeline section: one row per plan window, in the order the calculator returns
                // them.
                EditorialSectionHeader(title = "LÍNEA DE TIEMPO SUGERIDA")
                Spacer(modifier = Modifier.height(14.dp))

                EditorialCardSurface {
                    // A window is marked current when its id equals the plan's current window id.
                    // Every window sharing that id gets the accent dot, the stronger range colour
                    // and the badge.
                    val windows = circadianPlan.windows
                    windows.forEachIndexed { index, window ->
                        val isCurrent = window.id == circadianPlan.currentWindow.id

                        // Each row has a fixed-width left rail (dot plus connector line), a 16dp
                        // gap and a content column that takes the remaining width through weight.
                        // The rail's 4dp top padding lines the dot up with the range text.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // Line timeline design (Left indicator)
                            Column(
                                modifier = Modifier.padding(top = 4.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Start node
                                Box(
                                    modifier = Modifier
                                        .size(12.dp)
                                        .clip(CircleShape)
                                        .background(if (isCurrent) colors.accent else colors.surface)
                                        .border(1.25.dp, colors.textPrimary, CircleShape),
                                )
                                // The connector is drawn under every window except the last, so
                                // the line ends at the final dot. With a single window, no
                                // connector is drawn. Its height is a fixed 92dp and is not
                                // measured from the text beside it, so long guidance text can
                                // extend past the line.
                                if (index < windows.lastIndex) {
                                    Box(
                                        modifier = Modifier
                                            .width(1.dp)
                                            .height(92.dp)
                                            .background(colors.border),
                                    )
                                }
                            }

                            // The content column below also adds 20dp bottom padding to every row
                            // but the last, using the same lastIndex test as the connector. Both
                            // should change together to keep spacing consistent.
                            Spacer(modifier = Modifier.width(16.dp))

                            // Card content
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(bottom = if (index < windows.lastIndex) 20.dp else 0.dp),
                            ) {
                                // Header line of a window: its time range on the left and, for the
                                // current window only, a badge pushed to the right by
                                // SpaceBetween.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    Text(
                                        text = window.rangeText,
                                        style = MaterialTheme.typography.labelMedium,
                                        color = if (isCurrent) colors.textPrimary else colors.textSecondary,
                                    )
                                    // The badge reads as "now / next", so the current window can
                                    // also be the upcoming one; which window that is comes
                                    // entirely from the calculator.
                                    if (isCurrent) {
                                        Text(
                                            text = "AHORA / PRÓXIMA",
                                            style = MaterialTheme.typography.labelSmall,
                                            color = colors.textPrimary,
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.height(4.dp))
                                // The label and guidance are shown exactly as the calculator
                                // supplies them; this screen adds no text of its own per window.
                                Text(
                                    text = window.label,
                                    style = MaterialTheme.typography.titleLarge,
                                    color = colors.textPrimary,
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = window.guidance,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = colors.textSecondary,
                                )
                            }
                        }
                    }
                }
            }
        }

        // Closing elevated card showing the effective season again, in upper case, and the plan's
        // seasonal note. Both come from the same cached plan as the timeline, so they change
        // together.
        item {
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp), tinted = true) {
                Text(
                    text = "NOTA DE ESTACIÓN · ${circadianPlan.effectiveSeason.uppercase()}",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The note is plain text from the plan. It is recomputed only when wake time,
                // activity level or season preference changes.
                Text(
                    text = circadianPlan.seasonalNote,
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.textPrimary,
                )
            }
        }
    }
}
