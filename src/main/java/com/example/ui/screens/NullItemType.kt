/*
 * Content-type function that returns null for any item it receives.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal object NullItemType : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
