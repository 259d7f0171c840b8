/*
 * Draws a 20 dp bookmark icon whose shape shows the favorite state, tinted with the theme's
 * primary text color and labeled with a localized description.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.UkuxExtendedColors

// Filled bookmark when the item is a favorite, outlined otherwise.
class ApothecaryFavoriteIcon(val isFav: Boolean, val colors: UkuxExtendedColors) {
    @Composable
    operator fun invoke() {
        // Only the shape depends on isFav; both states use the same content description, so
        // accessibility services read the toggle label, not the current state.
        Icon(
            imageVector = if (isFav) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
            contentDescription = stringResource(R.string.cd_favorite_toggle),
            modifier = Modifier.size(20.dp),
            tint = colors.textPrimary
        )
    }
}
