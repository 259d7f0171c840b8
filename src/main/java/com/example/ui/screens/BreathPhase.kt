/*
 * Holds one breathing step: a label, its length in milliseconds, and a target scale.
 */
package com.example.ui.screens

data class BreathPhase(
    val label: String,
    val durationMs: Long,
    val targetScale: Float
)
