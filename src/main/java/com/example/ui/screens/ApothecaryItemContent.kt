/*
 * Renders one apothecary card as a lazy list row. The row index picks the item, and favoriteIds
 * decides its favorite state. The card is a bordered, rounded Surface whose click handler comes
 * from ApothecarySelectItemAction and whose inner content comes from ApothecaryCardContent.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.local.ApothecaryItem
import com.example.ui.theme.UkuxExtendedColors

internal class ApothecaryItemContent(
    private val items: List<ApothecaryItem>,
    private val favoriteIds: Set<String>,
    private val colors: UkuxExtendedColors,
    private val onSelectItem: (String) -> Unit,
    private val onToggleFavorite: (String) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // index is the row index into items, so it must be below items.size.
        val item = items[index]
        // Looked up by id, e.g. id "7" with favoriteIds {"3", "7"} gives true.
        val isFavorite = favoriteIds.contains(item.id)
        // Card body, run with the composer handed in by the lazy list
        val content: @Composable () -> Unit = {
            Surface(
                onClick = remember(onSelectItem, item) { ApothecarySelectItemAction(onSelectItem, item) },
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 640.dp)
                    .testTag("apothecary_card_${item.id}"),
                shape = RoundedCornerShape(14.dp),
                color = colors.surface,
                shadowElevation = 0.dp,
                border = BorderStroke(1.dp, colors.border),
                content = ApothecaryCardContent(item, colors, onSelectItem, onToggleFavorite, isFavorite)
            )
        }
        // The cast runs the composable body as a function of composer and int, drawing it into
        // composer with 0 as that int.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
