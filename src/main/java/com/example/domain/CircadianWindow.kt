/*
 * Holds one schedule window's minute bounds, display range and guidance text.
 */
package com.example.domain

data class CircadianWindow(
    val id: String,
    val label: String,
    val rangeText: String,
    val startMinutes: Int,
    val endMinutes: Int,
    val guidance: String
)
