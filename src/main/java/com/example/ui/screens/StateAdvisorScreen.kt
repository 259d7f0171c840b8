/*
 * Runs a local questionnaire from StateAdvisorEngine one question at a time, then shows the
 * engine's reading of the collected answers. Three remembered values drive it: the current
 * question index, a map from question id to the chosen QualityTendency, and a finished flag. The
 * finished flag switches the list from the question card to the result cards. Tapping an option
 * records it and then either advances or sets finished, the back button only moves the index, and
 * the reset button clears all three. The result cards pass item and rhythm ids back to the caller
 * through the two navigation callbacks.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.domain.QualityTendency
import com.example.domain.StateAdvisorEngine
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxThemeTokens

/**
 * Shows the advisor as one centered LazyColumn whose items depend on finished.
 * onOpenApothecaryItem receives result.apothecaryItemId and onOpenPranayamaWithRhythm receives
 * result.breathRhythmId, and the screen itself performs no navigation.
 */
@Composable
fun StateAdvisorScreen(
    onOpenApothecaryItem: (String) -> Unit,
    onOpenPranayamaWithRhythm: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    // questions is read by index below, so it must hold at least one entry. Its size sets both the
    // "PREGUNTA n DE m" counter and the point where answering finishes the flow.
    val questions = StateAdvisorEngine.questions
    // Zero-based position in questions. It stays within 0..lastIndex because it is only
    // incremented below lastIndex, decremented above 0, and reset to 0.
    var questionIndex by remember { mutableIntStateOf(0) }
    // Held as a State containing an immutable map rather than as a delegate, so each answer
    // replaces the whole map by assignment, and that assignment triggers recomposition. Keys are
    // question ids, so answering the same question again overwrites the earlier tendency instead
    // of adding a second entry.
    val answers = remember { mutableStateOf<Map<String, QualityTendency>>(emptyMap()) }
    // Once true, the question card is no longer emitted and the result items are built from
    // answers instead.
    var finished by remember { mutableStateOf(false) }

    // The widthIn(max = 640.dp) on each item, together with CenterHorizontally here, keeps the
    // cards in a centered column of at most 640 dp on wide screens.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Column(modifier = Modifier.widthIn(max = 640.dp).fillMaxWidth()) {
                EditorialSectionHeader(title = "ORIENTADOR LOCAL DE ESTADO ACTUAL")
                Spacer(modifier = Modifier.height(10.dp))
                EditorialMixedSerifTitle(
                    romanPrefix = "Cualidades del ",
                    italicPart = "momento presente",
                    style = MaterialTheme.typography.displayMedium
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Sin encasillarte en etiquetas permanentes. Cuatro preguntas para observar qué cualidad pide atención hoy.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.textSecondary
                )
            }
        }

        // Exactly one branch adds items in each composition, so the header item is the only one
        // shared by both states.
        if (!finished) {
            // Read outside item, so the lookup happens when the list content is built. It depends
            // on questionIndex being in range.
            val question = questions[questionIndex]
            item {
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = question.category.uppercase(),
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.textSecondary
                        )
                        // Shows a one-based position: with four questions, index 3 shows "PREGUNTA
                        // 4 DE 4".
                        Text(
                            text = "PREGUNTA ${questionIndex + 1} DE ${questions.size}",
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.textSecondary
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = question.prompt,
                        style = MaterialTheme.typography.headlineSmall,
                        color = colors.textPrimary
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // selected compares the stored tendency for this question with the
                        // option's tendency, so after going back the earlier choice stays
                        // highlighted. If two options share a tendency, both appear selected.
                        question.options.forEach { option ->
                            val selected = answers.value[question.id] == option.tendency
                            // The click both stores the answer and moves on, so there is no
                            // separate confirm step. With four questions lastIndex is 3: a tap at
                            // index 0 to 2 advances, and a tap at index 3 sets finished instead.
                            // The test tag is built from option.id, so each option can be found on
                            // its own.
                            Surface(
                                onClick = {
                                    // Record the answer, then advance or finish after the last question
                                    answers.value = answers.value + (question.id to option.tendency)
                                    if (questionIndex < questions.lastIndex) {
                                        questionIndex++
                                    } else {
                                        finished = true
                                    }
                                },
                                shape = RoundedCornerShape(12.dp),
                                color = if (selected) colors.sandBlock else colors.background,
                                border = BorderStroke(1.dp, if (selected) colors.accent else colors.border),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("advisor_option_${option.id}")
                            ) {
                                Text(
                                    text = option.label,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = colors.textPrimary,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 15.dp)
                                )
                            }
                        }
                    }
                    // Back is hidden on the first question. Going back only lowers the index, and
                    // later answers remain in the map until they are overwritten or the flow is
                    // reset.
                    if (questionIndex > 0) {
                        Spacer(modifier = Modifier.height(16.dp))
                        EditorialPillButton(
                            text = "← Pregunta anterior",
                            onClick = { questionIndex-- }
                        )
                    }
                }
            }
        } else {
            // Evaluated on each composition of this branch rather than cached, using whatever
            // answers the map holds at that moment.
            val result = StateAdvisorEngine.evaluate(answers.value)

            item {
                // tinted = true sets this summary card apart from the three numbered suggestion
                // cards that follow.
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp), tinted = true) {
                    Text(
                        text = "LECTURA DE HOY",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    EditorialMixedSerifTitle(
                        romanPrefix = result.titleRoman,
                        italicPart = result.titleItalic,
                        style = MaterialTheme.typography.headlineLarge
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = result.summary,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textPrimary
                    )
                }
            }

            item {
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                    Text(
                        text = "1 · UN AJUSTE ALIMENTARIO PRÁCTICO",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = result.foodAdjustment,
                        style = MaterialTheme.typography.bodyLarge,
                        color = colors.textPrimary
                    )
                }
            }

            item {
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                    Text(
                        text = "2 · PLANTA O ESPECIA DEL BOTICARIO",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = result.apothecaryName,
                        style = MaterialTheme.typography.headlineSmall,
                        color = colors.textPrimary
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = result.apothecaryWhy,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    HorizontalDivider(thickness = 0.75.dp, color = colors.border)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Passes only the item id from the evaluation result, and the caller decides
                    // how to open it.
                    EditorialPillButton(
                        text = "Ver ficha en Boticario →",
                        onClick = { onOpenApothecaryItem(result.apothecaryItemId) },
                        testTag = "advisor_open_apothecary_button"
                    )
                }
            }

            item {
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                    Text(
                        text = "3 · PAUSA DE RESPIRACIÓN",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = result.breathLabel,
                        style = MaterialTheme.typography.headlineSmall,
                        color = colors.textPrimary
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = result.breathWhy,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    // Same pattern as the apothecary button: the rhythm id from the result is
                    // handed to the caller, and this button fills the card width in its dark
                    // style.
                    EditorialPillButton(
                        text = "Practicar esta respiración →",
                        onClick = { onOpenPranayamaWithRhythm(result.breathRhythmId) },
                        modifier = Modifier.fillMaxWidth(),
                        highlighted = true,
                        testTag = "advisor_open_pranayama_button"
                    )
                }
            }

            // Resets all three pieces of state together. Clearing answers matters because
            // otherwise the first question would show the old choice as selected. Setting finished
            // to false returns the list to the question card at index 0.
            item {
                EditorialPillButton(
                    text = "Volver a responder las 4 preguntas",
                    onClick = {
                        answers.value = emptyMap()
                        questionIndex = 0
                        finished = false
                    },
                    modifier = Modifier.widthIn(max = 640.dp),
                    testTag = "advisor_reset_button"
                )
            }
        }
    }
}
