/*
 * Draws one Agni journal search result in a lazy list: the element at the given index is read as
 * an AgniLogEntity and shown in a clickable, bordered Surface capped at 640 dp wide, with content
 * built from the entity and colors. Clicking calls onOpenAgniJournal with no arguments, so the
 * row's entity is used only for display. When scope and index are reported unchanged and the
 * composer is skipping, the row is not redrawn.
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

import com.example.data.local.entity.AgniLogEntity
import com.example.ui.theme.UkuxExtendedColors

class GlobalSearchLogItemContent(
    private val items: List<*>,
    private val colors: UkuxExtendedColors,
    private val onOpenAgniJournal: () -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Starts from the caller's flags; scope adds 4 if changed else 2, index adds 32 if changed
        // else 16.
        var dirty: Int = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Example: changed 0 with both unchanged gives 2|16 = 18, and 18 and 0x93 is 18, not 146,
        // so the row is redrawn.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous>" +
                            " (LazyDsl.kt:152)"
                )
            }
            // Throws if the element is not an AgniLogEntity or the index is past the list end.
            val agniLogEntity = items[index] as AgniLogEntity
            composer.startReplaceGroup(-2097892599)
            sourceInformation(
                composer,
                "C*236@9662L774,228@9296L1140:GlobalSearchScreen.kt#2thlc2"
            )
            // invoke is not @Composable, so the Surface is drawn through a composable lambda run with
            // composer, 0 passed as its flags.
            val content: @Composable () -> Unit = {
                Surface(
                    onClick = onOpenAgniJournal,
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 640.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.border),
                    content = { GlobalSearchLogCardContent(agniLogEntity, colors) }
                )
            }
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, 0)
            // Closes the replace group opened above; it must pair with startReplaceGroup on every
            // non-skipped pass.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
