/*
 * Resolves index i to a key by calling key on items[i]; key never returns null.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal class NestedItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
