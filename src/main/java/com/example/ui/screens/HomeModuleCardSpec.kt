/*
 * Holds the plain data for one module card: title pieces, description, action label, optional
 * drawable and accent, and test tag.
 */
package com.example.ui.screens

import androidx.annotation.DrawableRes

data class HomeModuleCardSpec(
    val id: String,
    val category: String,
    val romanPrefix: String,
    val italicPart: String,
    val romanSuffix: String = "",
    val description: String,
    val actionLabel: String,
    @DrawableRes val illustrationRes: Int? = null,
    val accentTag: String? = null,
    val testTag: String
)
