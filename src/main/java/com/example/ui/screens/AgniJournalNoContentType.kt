/*
 * Returns null for any item it is given, as a content-type function that assigns no type.
 */
package com.example.ui.screens

object AgniJournalNoContentType : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
