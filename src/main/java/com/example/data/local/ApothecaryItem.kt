/*
 * Immutable record for one apothecary entry, holding its descriptive text, related needs,
 * preparation method with resting minutes, per-cup proportion and precautions.
 */
package com.example.data.local

data class ApothecaryItem(
    val id: String,
    val nombre: String,
    val nombreBotanico: String,
    val categoria: String,
    val resumen: String,
    val perfilTradicional: String,
    val necesidades: List<String>,
    val preparacionCasera: String,
    val tipoPreparacion: PreparationType,
    val minutosReposo: Int,
    val proporcionPorTaza: String,
    val precauciones: String
)
