/*
 * Holds one advisor question, its category, prompt text and answer options.
 */
package com.example.domain

data class AdvisorQuestion(
    val id: String,
    val category: String,
    val prompt: String,
    val options: List<AdvisorOption>
)
