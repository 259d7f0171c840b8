/*
 * Content-type function that ignores its argument and returns null for every input.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

object GlobalSearchNullContentType9 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(p0: Any?): Nothing? = null
}
