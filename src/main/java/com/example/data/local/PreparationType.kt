/*
 * Home preparation methods, each with a stored key and a descriptive label.
 */
package com.example.data.local

enum class PreparationType(val key: String, val label: String) {
    INFUSION("INFUSION", "Infusión (hojas, flores o semillas)"),
    DECOCCION("DECOCCION", "Decocción (raíces, cortezas o especias)");

    companion object {
        /**
         * Matching ignores case, so "infusion" finds INFUSION; any other text also gives INFUSION.
         */
        fun fromKey(key: String): PreparationType {
            return entries.find { it.key.equals(key, ignoreCase = true) } ?: INFUSION
        }
    }
}
