/*
 * Climate choices, each pairing a stored key with a display label.
 */
package com.example.data.local

enum class ClimateLevel(val key: String, val label: String) {
    FRESCO("FRESCO", "Fresco"),
    TEMPLADO("TEMPLADO", "Templado"),
    CALIDO("CALIDO", "Cálido");

    companion object {
        /**
         * A null or unmatched key falls back to TEMPLADO.
         */
        fun fromKey(key: String?): ClimateLevel {
            return entries.find { it.key == key } ?: TEMPLADO
        }
    }
}
