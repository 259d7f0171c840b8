/*
 * Renders one row of a lazy list for a given index, called from a lazy list's item lambda with its
 * scope and index. It looks up the log entry, wraps it in a card surface, and hands the log,
 * colors, delete callback and date formatter to AgniJournalEntryContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.local.entity.AgniLogEntity
import com.example.ui.components.EditorialCardSurface
import com.example.ui.theme.UkuxExtendedColors
import java.text.SimpleDateFormat

internal class AgniJournalItemContent(
    private val items: List<AgniLogEntity>,
    private val colors: UkuxExtendedColors,
    private val onDeleteLog: (Long) -> Unit,
    private val dateFormatter: SimpleDateFormat
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; a list shorter than the lazy list's item count throws
        // here.
        val log = items[index]
        // Caps the card at 640 dp so rows stay narrow on wide screens.
        EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
            AgniJournalEntryContent(
                entity = log,
                colors = colors,
                onDeleteLog = onDeleteLog,
                dateFormatter = dateFormatter
            )(this)
        }
    }
}
