/*
 * Bundles millilitre ranges, a target, glass and cup counts, and one tip.
 */
package com.example.domain

data class HydrationGuidance(
    val minMl: Int,
    val maxMl: Int,
    val targetMl: Int,
    val glassesApprox: Int,
    val warmWaterMl: Int,
    val infusionMl: Int,
    val warmGlasses: Int,
    val infusionCups: Int,
    val contextualTip: String
)
