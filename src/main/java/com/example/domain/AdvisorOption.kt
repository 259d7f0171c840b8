/*
 * Holds one selectable answer to an advisor question and its quality tendency.
 */
package com.example.domain

data class AdvisorOption(
    val id: String,
    val label: String,
    val tendency: QualityTendency
)
