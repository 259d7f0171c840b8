/*
 * Turns a list index into a content type by passing that index's element to contentType, returning
 * its result, null included.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

class GlobalSearchItemContentType11(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
