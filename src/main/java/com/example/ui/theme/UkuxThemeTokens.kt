/*
 * Gives composables one accessor for the extended palette, read from the nearest LocalUkuxColors
 * provider.
 */
package com.example.ui.theme

import androidx.compose.runtime.Composable

/**
UkuxThemeTokens exposes a composable colors property, which reads LocalUkuxColors to provide the current theme's extended colours inside any composable.
*/
object UkuxThemeTokens {
    val colors: UkuxExtendedColors
        /**
         * Readable only during composition, so each read reflects the colors provided at that
         * point.
         */
        @Composable
        get() = LocalUkuxColors.current
}
