/*
 * Turns a list index into an item key by passing that index's element to key.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

class GlobalSearchItemKey2(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
