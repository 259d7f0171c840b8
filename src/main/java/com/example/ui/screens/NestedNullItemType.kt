/*
 * Function of one argument that ignores it and returns null.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal object NestedNullItemType : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
