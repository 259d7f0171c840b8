/*
 * Index-to-content-type adapter: looks up items[i] and returns whatever contentType yields for it,
 * null included.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal class ApothecaryTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
