/*
 * Result of the weekly analysis: entry count, observations, top sensations.
 */
package com.example.domain

data class AgniPatternSummary(
    val entriesLast7Days: Int,
    val observations: List<String>,
    val mostFrequentSensations: List<String>
)
