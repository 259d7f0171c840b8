/*
 * Carries a QualityTendency with display text and, for an apothecary item and a breath rhythm, an
 * id, a label and a reason.
 */
package com.example.domain

data class StateGuidanceResult(
    val tendency: QualityTendency,
    val titleRoman: String,
    val titleItalic: String,
    val summary: String,
    val foodAdjustment: String,
    val apothecaryItemId: String,
    val apothecaryName: String,
    val apothecaryWhy: String,
    val breathRhythmId: String,
    val breathLabel: String,
    val breathWhy: String
)
