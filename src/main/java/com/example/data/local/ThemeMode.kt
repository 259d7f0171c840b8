/*
 * Lists the three theme modes with stored keys and labels; unknown keys fall back to EDITORIAL.
 */
package com.example.data.local

enum class ThemeMode(val key: String, val label: String) {
    EDITORIAL("EDITORIAL", "Editorial"),
    LIGHT("LIGHT", "Claro"),
    DARK("DARK", "Oscuro");

    companion object {
        fun fromKey(key: String): ThemeMode {
            return entries.find { it.key == key } ?: EDITORIAL
        }
    }
}
