/*
 * Pairs a PreparationType and whole-minute duration with title and ratio hint text.
 */
package com.example.ui

import com.example.data.local.PreparationType

data class TimerPreset(
    val title: String,
    val preparationType: PreparationType,
    val minutes: Int,
    val ratioHint: String
)
