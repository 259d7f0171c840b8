/*
 * Activity level choices, each pairing a stored key with a display label.
 */
package com.example.data.local

enum class ActivityLevel(val key: String, val label: String) {
    SUAVE("SUAVE", "Suave"),
    MODERADA("MODERADA", "Moderada"),
    ACTIVA("ACTIVA", "Activa");

    companion object {
        /**
         * A null or unmatched key falls back to MODERADA.
         */
        fun fromKey(key: String?): ActivityLevel {
            return entries.find { it.key == key } ?: MODERADA
        }
    }
}
