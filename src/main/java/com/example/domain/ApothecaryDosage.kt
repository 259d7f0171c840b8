/*
 * Holds computed preparation amounts, steeping time and method text for a preparation type.
 */
package com.example.domain

import com.example.data.local.PreparationType

data class ApothecaryDosage(
    val preparationType: PreparationType,
    val cups: Int,
    val waterMl: Int,
    val plantAmountText: String,
    val recommendedMinutes: Int,
    val methodInstruction: String
)
