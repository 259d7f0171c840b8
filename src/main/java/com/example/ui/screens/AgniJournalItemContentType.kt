/*
 * Turns a list index into a content type by running contentType on the entry at that index; an
 * index out of range throws.
 */
package com.example.ui.screens

import com.example.data.local.entity.AgniLogEntity

class AgniJournalItemContentType(
    private val contentType: Function1<AgniLogEntity, Nothing?>,
    private val items: List<AgniLogEntity>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
      return contentType(items[index])
    }
}
