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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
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
        val vector: ImageVector = if (isFav) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder
        val string: String = stringResource(R.string.cd_favorite_toggle)
        val mui: Modifier = Modifier.size(20.dp)
        val uiOnSurface: Color = colors.textPrimary
        // The arguments are positional: image vector, content description, modifier, then tint.
        Icon(vector, string, mui, uiOnSurface)
    }
}
