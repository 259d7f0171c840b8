/*
 * Binds a select callback to one item; invoking it passes that item's id.
 */
package com.example.ui.screens

import com.example.data.local.ApothecaryItem

class ApothecarySelectItemAction(val onSelectItem: (String) -> Unit, val item: ApothecaryItem) : Function0<Unit> {
    override fun invoke() {
        onSelectItem(item.id)
    }
}
