/*
 * Renders the letter at an index as a pill button, selected when it matches the shared state;
 * clicking stores that letter there.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.components.EditorialPillButton

class ApothecaryLetterItem(
    private val items: List<String>,
    private val selectedLetterState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val letter = items[index]
        val snapshot = selectedLetterState.value
        // Remembering keyed on the letter keeps one click lambda across recompositions, replaced
        // only when the letter changes.
        EditorialPillButton(
            letter, remember(letter) {
                { selectedLetterState.value = letter }
            }, selected = snapshot == letter
        )
    }
}
