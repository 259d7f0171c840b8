/*
 * Turns a list index into an item key by running the key function on the entry at that index,
 * which must be in range.
 */
package com.example.ui.screens

import com.example.data.local.entity.AgniLogEntity

class AgniJournalItemKey(
    private val key: Function1<AgniLogEntity, Long>,
    private val items: List<AgniLogEntity>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
      return key(items[index])
    }
}
