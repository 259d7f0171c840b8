/*
 * Shows one Agni log entry in the caller's layout. It puts a header row first: the uppercased meal
 * window and formatted timestamp, the sensations, and a delete button. A line of sleep and
 * serenity scores follows, with an optional dinner time, and then optional notes below a divider.
 * The class holds the entity, the theme colors, the delete callback and the date formatter, and
 * invoke emits these composables in that order. The delete button passes only the entity's id to
 * onDeleteLog.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.local.entity.AgniLogEntity
import com.example.ui.theme.UkuxExtendedColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The formatter comes from the caller, so the date pattern and locale in the header are set
 * outside this class.
 */
internal class AgniJournalEntryContent(
    private val entity: AgniLogEntity,
    private val colors: UkuxExtendedColors,
    private val onDeleteLog: (Long) -> Unit,
    private val dateFormatter: SimpleDateFormat
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // The text column has weight 1f, so it takes the width the fixed-size delete button
        // leaves, and the button stays at the right edge. Commas in the stored sensations show as
        // " · ", so "calor,frío" reads "calor · frío". The remembered click lambda is rebuilt only
        // when entity or onDeleteLog changes. The test tag includes the id so each entry's button
        // can be found on its own.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            content = {
                Column(
                    modifier = Modifier
                        .weight(1f),
                    content = {
                        Text(
                            text = entity.mealWindow.uppercase() + " · " + dateFormatter.format(
                                Date(entity.timestamp)
                            ).uppercase(),
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.textSecondary
                        )
                        Spacer(
                            modifier = Modifier
                                .height(4.dp)
                        )
                        Text(
                            text = entity.sensations.replace(",", " · "),
                            style = MaterialTheme.typography.titleLarge,
                            color = colors.textPrimary
                        )
                    }
                )
                IconButton(
                    onClick = remember<() -> Unit>(
                        entity,
                        onDeleteLog
                    ) { { onDeleteLog(entity.id) } },
                    modifier = Modifier
                        .testTag("delete_agni_log_${entity.id}"),
                    content = {
                        Icon(
                            imageVector = Icons.Outlined.DeleteOutline,
                            contentDescription = "Eliminar nota de bitácora",
                            modifier = Modifier
                                .size(20.dp),
                            tint = colors.textSecondary
                        )
                    }
                )
            }
        )
        // Sets an 8dp gap between the header row and the score line.
        Spacer(
            modifier = Modifier
                .height(8.dp)
        )
        // A null dinnerHour adds an empty string, so the score line then ends after the serenity
        // value.
        Text(
            // dinnerHour holds fractional hours, shown as HH:mm
            text = "Descanso ${entity.sleepQuality}/5 · Serenidad ${entity.serenityLevel}/5" + (entity.dinnerHour?.let {
                val hour =
                    it.toInt()
                // The minutes come from the fractional part, truncated after a small allowance for
                // float error: 19.75 gives hour 19 and minute 45, so "19:45", 19 + 40/60 gives
                // "19:40", and 19.999 gives "19:59" rather than rounding up.
                val minute = ((it - hour) * 60 + 0.0001f).toInt()
                " · Cena ${String.format(Locale.US, "%02d:%02d", hour, minute)}"
            } ?: ""),
            style = MaterialTheme.typography.bodySmall,
            color = colors.textSecondary
        )
        // Notes that are empty or whitespace only skip the spacers, the divider and the text, so
        // the entry ends at the score line.
        if (entity.notes.isNotBlank()) {
            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            HorizontalDivider(
                thickness = 0.75.dp,
                color = colors.border
            )
            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            Text(
                text = entity.notes,
                style = MaterialTheme.typography.bodyMedium,
                color = colors.textPrimary
            )
        }
    }
}
