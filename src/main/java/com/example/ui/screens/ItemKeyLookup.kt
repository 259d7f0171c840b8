/*
 * Turns a per-item key function into a per-index one by reading items[i] first.
 */
package com.example.ui.screens

internal class ItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
