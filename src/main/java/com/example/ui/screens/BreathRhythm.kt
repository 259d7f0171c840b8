/*
 * Groups an identified, titled rhythm with its ordered list of breathing phases.
 */
package com.example.ui.screens

data class BreathRhythm(
    val id: String,
    val title: String,
    val subtitle: String,
    val phases: List<BreathPhase>
)
