/*
 * Maps an index to a content type by applying contentType to items[i]; an index outside items
 * throws.
 */
package com.example.ui.screens

internal class ItemTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
