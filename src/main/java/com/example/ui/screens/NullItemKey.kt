/*
 * Key function that maps every item, including null, to null.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal object NullItemKey : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
