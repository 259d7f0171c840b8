/*
 * Renders one glossary entry as a lazy list row. The index selects the entry, and an
 * EditorialCardSurface capped at 640 dp wide shows the category and letter on one row, then the
 * term, then the definition, with 6 dp gaps between them.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.local.GlossaryEntry
import com.example.ui.components.EditorialCardSurface
import com.example.ui.theme.UkuxExtendedColors

import java.util.Locale

internal class EditorialEntryContent(
    private val items: List<GlossaryEntry>,
    private val colors: UkuxExtendedColors
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // index points into items directly; an index at or beyond items.size throws.
        val entry = items[index]
        // Card body, run with the composer handed in by the lazy list
        val content: @Composable () -> Unit = {
            EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                // SpaceBetween pushes the category to the start and the letter to the end of the
                // full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Locale.ROOT keeps casing the same on every device, so in a Turkish locale
                    // "i" still becomes "I", not a dotted capital.
                    Text(
                        text = entry.categoria.uppercase(Locale.ROOT),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    // Same root-locale casing as the category label, in the same small secondary
                    // style.
                    Text(
                        text = entry.letra.uppercase(Locale.ROOT),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                // The term is the only headline-sized text in the card.
                Text(
                    text = entry.termino,
                    style = MaterialTheme.typography.headlineSmall,
                    color = colors.textPrimary
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Definition in body style and secondary color.
                Text(
                    text = entry.definicion,
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.textSecondary
                )
            }
        }
        // Runs the card body in composer through a cast to a composer-and-int function,
        // passing 0 as the int.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
