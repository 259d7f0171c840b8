/*
 * Immutable glossary record: term, its letter, category and definition.
 */
package com.example.data.local

data class GlossaryEntry(
    val id: String,
    val termino: String,
    val letra: String,
    val categoria: String,
    val definicion: String
)
