/*
 * Draws one glossary search result in a lazy list: the element at the given index is read as a
 * GlossaryEntry and shown in a clickable, bordered Surface whose content is built from the entry
 * and colors. The click goes straight to onOpenGlossary, which takes no argument, so every row
 * calls the same callback with no row data and no per-item handler is remembered. Recomposition is
 * skipped under the same flag rules as the apothecary rows.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.local.GlossaryEntry
import com.example.ui.theme.UkuxExtendedColors

class GlobalSearchGlossaryItemContent(
    private val items: List<*>,
    private val colors: UkuxExtendedColors,
    private val onOpenGlossary: () -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty: Int = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Flag bits for scope and index are computed only when the caller has not already supplied
        // them.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Needs bits 1, 4 and 7 set and bit 0 clear; bit 7 can only come from changed.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous>" +
                            " (LazyDsl.kt:152)"
                )
            }
            // A non-GlossaryEntry element or an out-of-range index throws here.
            val glossaryEntry = items[index] as GlossaryEntry
            composer.startReplaceGroup(1336684103)
            sourceInformation(
                composer,
                "C*199@8222L632,191@7859L995:GlobalSearchScreen.kt#2thlc2"
            )
            // Because onOpenGlossary is passed as is, a new callback instance from the caller
            // changes the Surface's onClick directly.
            // invoke is not @Composable, so the Surface is drawn through a composable lambda run with
            // composer, 0 passed as its flags.
            val content: @Composable () -> Unit = {
                Surface(
                    onClick = onOpenGlossary,
                    modifier = Modifier
                        .widthIn(max = 640.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.border),
                    content = { GlobalSearchGlossaryCardContent(glossaryEntry, colors) }
                )
            }
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
