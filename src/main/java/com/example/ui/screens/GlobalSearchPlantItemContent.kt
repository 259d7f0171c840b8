/*
 * Draws one apothecary search result in a lazy list: it reads the element at the given index as an
 * ApothecaryItem and shows it as a clickable, bordered Surface whose inner content comes from a
 * separate composable built from the item and colors. Work is skipped when scope and index are
 * reported unchanged and the composer allows skipping. The click handler is cached in the composer
 * so the Surface gets the same lambda across recompositions.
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
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.local.ApothecaryItem
import com.example.ui.theme.UkuxExtendedColors

class GlobalSearchPlantItemContent(
    private val items: List<*>,
    private val colors: UkuxExtendedColors,
    private val onOpenApothecaryItem: (ApothecaryItem) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Bits for scope (2 same, 4 changed) and index (16 same, 32 changed) are added only when
        // the caller left those bits clear.
        var dirty: Int = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skipping needs bits 1, 4 and 7 set and bit 0 clear; for example changed 128 with both
        // unchanged gives 128|2|16 = 146. Bit 7 is never set here, so it must come from the
        // caller.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous>" +
                            " (LazyDsl.kt:152)"
                )
            }
            // Throws if the element is not an ApothecaryItem or the index is out of range.
            val apothecaryItem = items[index] as ApothecaryItem
            composer.startReplaceGroup(-78377411)
            sourceInformation(
                composer,
                "C*149@6140L34,156@6484L932,148@6101L1315:GlobalSearchScreen.kt#2thlc2"
            )
            // Click handler is remembered and only rebuilt when the callback or the item changes.
            sourceInformationMarkerStart(composer, 1798586981, "CC(remember):GlobalSearchScreen.kt#9igjgp")
            // Uses or rather than || so both checks always run and keep their slots in the
            // composer in step.
            val invalid = composer.changed(onOpenApothecaryItem) or composer.changedInstance(apothecaryItem)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks a slot with no stored value yet, as on first composition.
            if (invalid || remembered == Composer.Empty) {
                remembered = { onOpenApothecaryItem(apothecaryItem) }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            // Fills the available width up to 640 dp.
            // invoke is not @Composable, so the Surface is drawn through a composable lambda run with
            // composer, 0 passed as its flags.
            val content: @Composable () -> Unit = {
                Surface(
                    onClick = onClick,
                    modifier = Modifier
                        .widthIn(max = 640.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.border),
                    content = { GlobalSearchPlantCardContent(apothecaryItem, colors) }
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
