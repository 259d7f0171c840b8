/*
 * Compose colors for three eight-role palettes (editorial, light, dark) plus caution background
 * and text pairs, each given as ARGB hex with a leading FF so every color is fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ── Editorial ──────────────────────────────────────────────────────────────
val EditorialBackground  = Color(0xFFF6F2EB)
val EditorialSurface     = Color(0xFFFBF9F5)
val EditorialBorder      = Color(0xFFDDD6C8)
val EditorialSandBlock   = Color(0xFFEAE2D3)
val EditorialTextPrimary = Color(0xFF2C2A27)
val EditorialTextSecondary = Color(0xFF756E65)
/**
 * Accent equals TextPrimary and OnAccent equals Surface here and in the light palette, so accented
 * elements invert the primary text color.
 */
val EditorialAccent      = Color(0xFF2C2A27)
val EditorialOnAccent    = Color(0xFFFBF9F5)

// ── Light ──────────────────────────────────────────────────────────────────
val LightBackground   = Color(0xFFFAF9F6)
val LightSurface      = Color(0xFFFFFFFF)
val LightBorder       = Color(0xFFE6E2DA)
val LightSandBlock    = Color(0xFFF2EFE9)
val LightTextPrimary  = Color(0xFF22201E)
val LightTextSecondary = Color(0xFF6E6860)
val LightAccent       = Color(0xFF22201E)
val LightOnAccent     = Color(0xFFFFFFFF)

// ── Dark ───────────────────────────────────────────────────────────────────
val DarkBackground    = Color(0xFF1C1B19)
val DarkSurface       = Color(0xFF252320)
val DarkBorder        = Color(0xFF3A3631)
val DarkSandBlock     = Color(0xFF2E2B26)
val DarkTextPrimary   = Color(0xFFEDE8E0)
val DarkTextSecondary = Color(0xFFA69F95)
val DarkAccent        = Color(0xFFEDE8E0)
/**
 * Dark OnAccent matches DarkBackground, not DarkSurface.
 */
val DarkOnAccent      = Color(0xFF1C1B19)

// ── Caution ────────────────────────────────────────────────────────────────
val CautionEditorialBg   = Color(0xFFF1E7DC)
val CautionEditorialText = Color(0xFF6A4A35)
val CautionDarkBg        = Color(0xFF312822)
val CautionDarkText      = Color(0xFFE2BE9F)
