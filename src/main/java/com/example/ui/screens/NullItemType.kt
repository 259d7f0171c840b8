/*
 * Content-type function that returns null for any item it receives.
 */
package com.example.ui.screens

internal object NullItemType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
