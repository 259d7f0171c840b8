/*
 * Season preference choices with stored keys and labels, where AUTO is the default.
 */
package com.example.data.local

enum class SeasonPreference(val key: String, val label: String) {
    AUTO("AUTO", "Según fecha"),
    PRIMAVERA("PRIMAVERA", "Primavera"),
    VERANO("VERANO", "Verano"),
    OTONO("OTONO", "Otoño"),
    INVIERNO("INVIERNO", "Invierno");

    companion object {
        /**
         * Matching is case-sensitive, so null, unknown keys or lowercase "otono" all give AUTO.
         */
        fun fromKey(key: String?): SeasonPreference {
            return entries.find { it.key == key } ?: AUTO
        }
    }
}
