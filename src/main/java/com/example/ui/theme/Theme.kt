/*
 * The app theme: picks one of the three palettes in Color.kt for the stored theme mode, provides it
 * through LocalUkuxColors for UkuxThemeTokens, and sets Material colours and the bundled fonts.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.example.R
import com.example.data.local.ThemeMode

/**
 * Each family wraps one bundled font resource; the three are assigned to text roles in typography
 * below.
 */
val cormorantSerifFamily = FontFamily(Font(R.font.cormorant_garamond))
val cinzelFamily = FontFamily(Font(R.font.cinzel))
val plusJakartaSansFamily = FontFamily(Font(R.font.plus_jakarta_sans))

/**
 * The constructor takes colours in a fixed order ending with the isDark flag. Only the dark
 * palette sets that flag to true, which later selects the dark Material scheme.
 */
private val EditorialColors = UkuxExtendedColors(
    EditorialBackground, EditorialSurface, EditorialBorder, EditorialSandBlock, EditorialTextPrimary,
    EditorialTextSecondary, EditorialAccent, EditorialOnAccent, CautionEditorialBg, CautionEditorialText, false
)
/**
 * The light palette has its own base colours but reuses the editorial caution colours.
 */
private val LightColors = UkuxExtendedColors(
    LightBackground, LightSurface, LightBorder, LightSandBlock, LightTextPrimary,
    LightTextSecondary, LightAccent, LightOnAccent, CautionEditorialBg, CautionEditorialText, false
)
private val DarkColors = UkuxExtendedColors(
    DarkBackground, DarkSurface, DarkBorder, DarkSandBlock, DarkTextPrimary,
    DarkTextSecondary, DarkAccent, DarkOnAccent, CautionDarkBg, CautionDarkText, true
)

/**
 * Code that reads these colours outside UkuxUlewTheme gets the editorial palette. Being static, a
 * change in the provided palette recomposes everything inside the provider instead of tracking
 * individual readers.
 */
val LocalUkuxColors = staticCompositionLocalOf { EditorialColors }

/**
 * Starts from the Material defaults and changes only the font family: Cinzel for display styles,
 * Cormorant for headlines and titleLarge, and Plus Jakarta Sans for the rest. It is rebuilt on
 * every call.
 */
private fun typography(): Typography {
    val base = Typography()
    return base.copy(
        displayLarge = base.displayLarge.copy(fontFamily = cinzelFamily),
        displayMedium = base.displayMedium.copy(fontFamily = cinzelFamily),
        displaySmall = base.displaySmall.copy(fontFamily = cinzelFamily),
        headlineLarge = base.headlineLarge.copy(fontFamily = cormorantSerifFamily),
        headlineMedium = base.headlineMedium.copy(fontFamily = cormorantSerifFamily),
        headlineSmall = base.headlineSmall.copy(fontFamily = cormorantSerifFamily),
        titleLarge = base.titleLarge.copy(fontFamily = cormorantSerifFamily),
        titleMedium = base.titleMedium.copy(fontFamily = plusJakartaSansFamily),
        titleSmall = base.titleSmall.copy(fontFamily = plusJakartaSansFamily),
        bodyLarge = base.bodyLarge.copy(fontFamily = plusJakartaSansFamily),
        bodyMedium = base.bodyMedium.copy(fontFamily = plusJakartaSansFamily),
        bodySmall = base.bodySmall.copy(fontFamily = plusJakartaSansFamily),
        labelLarge = base.labelLarge.copy(fontFamily = plusJakartaSansFamily),
        labelMedium = base.labelMedium.copy(fontFamily = plusJakartaSansFamily),
        labelSmall = base.labelSmall.copy(fontFamily = plusJakartaSansFamily)
    )
}

@Composable
fun UkuxUlewTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    // The when is exhaustive over ThemeMode, so a new mode does not compile until it is given a
    // palette.
    val colors = when (themeMode) {
        ThemeMode.EDITORIAL -> EditorialColors
        ThemeMode.LIGHT -> LightColors
        ThemeMode.DARK -> DarkColors
    }
    // Only primary, background, surface and their on-colours are set; every other Material role
    // keeps the default of the light or dark scheme.
    val scheme = if (colors.isDark) {
        darkColorScheme(primary = colors.accent, onPrimary = colors.onAccent, background = colors.background,
            surface = colors.surface, onBackground = colors.textPrimary, onSurface = colors.textPrimary)
    } else {
        lightColorScheme(primary = colors.accent, onPrimary = colors.onAccent, background = colors.background,
            surface = colors.surface, onBackground = colors.textPrimary, onSurface = colors.textPrimary)
    }
    // The provider wraps MaterialTheme so that content sees the palette and the Material theme
    // together.
    CompositionLocalProvider(LocalUkuxColors provides colors) {
        MaterialTheme(colorScheme = scheme, typography = typography(), content = content)
    }
}
