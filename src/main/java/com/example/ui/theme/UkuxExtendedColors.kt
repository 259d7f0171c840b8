package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
The UkuxExtendedColors data class stores named color values for the UI: background, surface, border, sand block, primary and secondary text, accent and on-accent, caution background and caution text, plus whether the palette is dark.
*/
data class UkuxExtendedColors(
    val background: Color,
    val surface: Color,
    val border: Color,
    val sandBlock: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val onAccent: Color,
    val cautionBg: Color,
    val cautionText: Color,
    val isDark: Boolean
)
