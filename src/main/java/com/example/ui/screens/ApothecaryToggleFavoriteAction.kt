/*
 * Binds a favorite-toggle callback to one item; invoking it passes that item's id.
 */
package com.example.ui.screens

import com.example.data.local.ApothecaryItem

class ApothecaryToggleFavoriteAction(val onToggleFavorite: (String) -> Unit, val item: ApothecaryItem) : Function0<Unit> {
    override fun invoke() {
        onToggleFavorite(item.id)
    }
}
