/*
 * Gives the key of the item at index i by passing items[i] to the key function.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal class ApothecaryKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
