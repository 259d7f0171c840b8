/*
 * Builds the home screen as one vertically scrolling lazy list: a "today" rhythm summary card, a
 * "where to begin" header, six feature cards and a privacy footer. The feature cards come from
 * HomeModuleCardSpec values built on every composition from the current UkuxUiState, so counts and
 * season text follow the state passed in. Each spec reaches its navigation callback only through
 * its id string, which is looked up in a map. The available width chooses between a two-column
 * grid of paired cards and a single column, and both layouts draw cards with the same composable.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.UkuxUiState
import com.example.ui.components.EditorialFeatureCard
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxThemeTokens
import java.util.Locale

/**
 * Everything shown comes from state, and every tap goes to one of the six callbacks. onOpenRhythm
 * is reached from two places: the summary card and the rhythm feature card.
 */
@Composable
fun HomeScreen(
    state: UkuxUiState,
    onOpenRhythm: () -> Unit,
    onOpenHydrationTimer: () -> Unit,
    onOpenAgniJournal: () -> Unit,
    onOpenStateAdvisor: () -> Unit,
    onOpenPranayama: () -> Unit,
    onOpenApothecary: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Theme colors are read once and reused by every surface and text below.
    val colors = UkuxThemeTokens.colors
    // The current window supplies the summary card's range text, label and guidance, so the card
    // shows whichever window the plan reports as current when this composes.
    val currentWindow = state.dailyRhythmPlan.currentWindow

    // Not wrapped in remember, so the list is rebuilt on each recomposition and its interpolated
    // values stay current: with three Agni logs the label reads "Abrir bitácora (3 notas)". The
    // advisor and apothecary specs pass no illustrationRes, so they take the spec's default. This
    // order is the display order in both layouts, and in the grid it also decides which cards
    // share a row.
    val featureCards = listOf(
        HomeModuleCardSpec(
            id = "rhythm",
            category = "Dinacharya y ciclos",
            romanPrefix = "Ritmos y ",
            italicPart = "ventanas del día",
            description = "Organiza tus horas de luz natural, comida principal en pico de Agni y transición suave al descanso según tu despertar.",
            actionLabel = "Explorar mi línea de tiempo",
            illustrationRes = R.drawable.img_circadian_rhythm_1797537430922,
            accentTag = "${state.dailyRhythmPlan.effectiveSeason} · Despertar ${state.dailyRhythmPlan.wakeUpFormatted}",
            testTag = "card_rhythm_calculator"
        ),
        HomeModuleCardSpec(
            id = "agni",
            category = "Autoobservación",
            romanPrefix = "Bitácora de ",
            italicPart = "Agni",
            description = "Registra en menos de diez segundos cómo responde tu digestión, descanso y serenidad; observa tus propios patrones sin culpa.",
            actionLabel = "Abrir bitácora (${state.agniLogs.size} notas)",
            illustrationRes = R.drawable.img_editorial_hero_1797537429316,
            accentTag = "Sin calorías ni rachas",
            testTag = "card_agni_journal"
        ),
        HomeModuleCardSpec(
            id = "hydration",
            category = "Infusiones y agua tibia",
            romanPrefix = "Hidratación y ",
            italicPart = "temporizador",
            description = "Calcula tu guía flexible de líquidos según clima y movimiento, y dosifica infusiones o decocciones con reposo medido.",
            actionLabel = "Preparar taza o calcular",
            illustrationRes = R.drawable.img_apothecary_botanical_1797537430113,
            accentTag = "Dosificador de boticario",
            testTag = "card_hydration_timer"
        ),
        HomeModuleCardSpec(
            id = "advisor",
            category = "Brújula del momento",
            romanPrefix = "Cómo se siente ",
            italicPart = "tu día hoy",
            description = "Cuatro preguntas breves para leer qué cualidad predomina hoy —sin etiquetas rígidas— y recibir un ajuste práctico.",
            actionLabel = "Hacer lectura de hoy",
            accentTag = "4 preguntas breves",
            testTag = "card_state_advisor"
        ),
        HomeModuleCardSpec(
            id = "pranayama",
            category = "Pranayama",
            romanPrefix = "Pausa y ",
            italicPart = "respiración",
            description = "Ritmos orgánicos de calma, coherencia o pausa laboral con guía háptica sutil para practicar incluso con los ojos cerrados.",
            actionLabel = "Iniciar pausa guiada",
            illustrationRes = R.drawable.img_breath_earth_1797537431937,
            accentTag = "2, 3 o 5 minutos",
            testTag = "card_pranayama"
        ),
        HomeModuleCardSpec(
            id = "apothecary",
            category = "Consulta sin conexión",
            romanPrefix = "Boticario y ",
            italicPart = "glosario A–Z",
            description = "Fichas de plantas, especias y materias nobles con formas de preparación, precauciones claras y vocabulario esencial.",
            actionLabel = "Consultar ${state.apothecaryItems.size} fichas y glosario",
            accentTag = "${state.favoriteItemIds.size} guardadas",
            testTag = "card_apothecary"
        )
    )

    // Keys must match the spec ids exactly. A mistyped id still compiles but leaves its card on
    // the no-op fallback. All six spec ids currently have an entry.
    val functionCallbacks: Map<String, () -> Unit> = mapOf(
        "rhythm" to onOpenRhythm,
        "agni" to onOpenAgniJournal,
        "hydration" to onOpenHydrationTimer,
        "advisor" to onOpenStateAdvisor,
        "pranayama" to onOpenPranayama,
        "apothecary" to onOpenApothecary
    )

    // BoxWithConstraints exposes the incoming maximum width, so the layout can be chosen during
    // composition.
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // Sets the grid breakpoint: a 700dp-wide window gets paired rows, and a 411dp phone gets
        // one column of cards keyed by spec id and capped at 600dp. Crossing the breakpoint
        // switches item keys between row_N and card ids, so the cards are treated as new items.
        val isTwoColumnEnabled = maxWidth >= 680.dp

        // contentPadding lies inside the scroll area, so the 96dp bottom value lets the footer
        // scroll that far above the bottom edge. spacedBy(20.dp) puts the same gap between every
        // item, grid rows included.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(
                start = 20.dp,
                end = 20.dp,
                top = 20.dp,
                bottom = 96.dp
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 1. Sumario de Ritmo Diario integrado ("Hoy")
            item(key = "today_rhythm_summary") {
                // The header blocks and grid rows share this fillMaxWidth plus widthIn(max =
                // 900.dp) chain, so they follow the same width rule.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 900.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This title comes from a string resource, while most other copy on this
                    // screen is inline text.
                    EditorialSectionHeader(stringResource(R.string.section_today_rhythm))
                    Spacer(modifier = Modifier.height(14.dp))

                    // onClick makes the whole surface one tap target for the rhythm screen. Zero
                    // shadow elevation leaves the 1dp border as its only outline.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("home_today_rhythm_card"),
                        onClick = onOpenRhythm,
                        shape = RoundedCornerShape(14.dp),
                        color = colors.surface,
                        border = BorderStroke(1.dp, colors.border),
                        shadowElevation = 0.dp
                    ) {
                        Column(
                            modifier = Modifier.padding(20.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // SpaceBetween pins the time range to the start edge and the season to
                            // the end edge.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // rangeText is shown exactly as the current window supplies it,
                                // with no formatting here.
                                Text(
                                    text = currentWindow.rangeText,
                                    style = MaterialTheme.typography.labelMedium,
                                    color = colors.textSecondary
                                )
                                // Locale.ROOT makes the uppercasing independent of the device
                                // language, so the season label looks the same in every locale.
                                Text(
                                    text = state.dailyRhythmPlan.effectiveSeason.uppercase(Locale.ROOT),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = colors.textSecondary
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            // The suffix appends the window label after a colon, giving "Tu ritmo
                            // de hoy: " followed by the label.
                            EditorialMixedSerifTitle(
                                romanPrefix = "Tu ritmo ",
                                italicPart = "de hoy",
                                suffix = ": ${currentWindow.label}",
                                style = MaterialTheme.typography.headlineSmall
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            // No maxLines is set, so longer guidance makes the card taller.
                            Text(
                                text = currentWindow.guidance,
                                style = MaterialTheme.typography.bodyMedium,
                                color = colors.textSecondary
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            // This is plain text, not a button; the enclosing Surface handles the
                            // tap.
                            Text(
                                text = "Ajustar horarios y ver línea completa →",
                                style = MaterialTheme.typography.labelLarge,
                                color = colors.textPrimary
                            )
                        }
                    }
                }
            }

            // 2. Encabezado "Por dónde empezar"
            item(key = "where_to_begin_header") {
                // Start alignment overrides the list's centered alignment for the header's
                // children.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 900.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This spacer adds to the list's 20dp gap, separating the header a little more
                    // from the summary card.
                    Spacer(modifier = Modifier.height(4.dp))
                    EditorialSectionHeader(stringResource(R.string.section_where_to_begin))
                    Spacer(modifier = Modifier.height(10.dp))
                    // displayMedium makes this title larger than the headlineSmall title in the
                    // summary card.
                    EditorialMixedSerifTitle(
                        romanPrefix = "¿Por dónde ",
                        italicPart = "empezar",
                        suffix = "?",
                        style = MaterialTheme.typography.displayMedium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        "Todo funciona en calma, sin cuentas ni conexión. Elige únicamente lo que necesites en este momento.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary
                    )
                }
            }

            // 3. Grilla editorial de 6 tarjetas
            if (isTwoColumnEnabled) {
                // Agrupar tarjetas de funcionalidades en pares para grilla 2 columnas
                val chunked = featureCards.chunked(2)
                // chunked(2) turns the six specs into three pairs, keyed row_0 to row_2. An odd
                // count, such as five, would leave the last pair with one card.
                items(
                    count = chunked.size,
                    key = { index -> "row_$index" }
                ) { rowIndex ->
                    val rowItems = chunked[rowIndex]
                    // Each card gets weight(1f), so each takes half the row minus the 18dp gap.
                    // Alignment.Top keeps cards of different heights level at their tops.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = 900.dp),
                        horizontalArrangement = Arrangement.spacedBy(18.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // A missing id falls back to a remembered empty lambda, so the card
                        // renders but does nothing when tapped.
                        rowItems.forEach { spec ->
                            EditorialFeatureCard(
                                category = spec.category,
                                romanPrefix = spec.romanPrefix,
                                italicPart = spec.italicPart,
                                suffix = spec.romanSuffix,
                                description = spec.description,
                                actionLabel = spec.actionLabel,
                                onClick = functionCallbacks[spec.id] ?: remember { {} },
                                modifier = Modifier.weight(1f),
                                illustration = spec.illustrationRes,
                                badge = spec.accentTag,
                                testTag = spec.testTag
                            )
                        }
                        // Para alinear si hay un número impar de tarjetas en la fila (no ocurre en 6, pero por seguridad)
                        if (rowItems.size == 1) {
                            // A lone card still has weight(1f), and this spacer takes the other
                            // half. The last card therefore keeps the same width as cards in full
                            // rows instead of stretching across.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            } else {
                // Columna única clara
                items(
                    items = featureCards,
                    key = { it.id }
                ) { spec ->
                    EditorialFeatureCard(
                        category = spec.category,
                        romanPrefix = spec.romanPrefix,
                        italicPart = spec.italicPart,
                        suffix = spec.romanSuffix,
                        description = spec.description,
                        actionLabel = spec.actionLabel,
                        onClick = functionCallbacks[spec.id] ?: remember { {} },
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = 600.dp),
                        illustration = spec.illustrationRes,
                        badge = spec.accentTag,
                        testTag = spec.testTag
                    )
                }
            }

            // Footer local-first
            item(key = "home_local_footer") {
                // The footer uses the 600dp cap of the single-column cards instead of the 900dp
                // cap of the header blocks, and centers its text.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 600.dp)
                        .padding(top = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The footer text is a fixed inline string, written in capitals, not a string
                    // resource.
                    Text(
                        "PRIVACIDAD LOCAL · SIN CUENTAS · SIN DOGMAS",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                }
            }
        }
    }
}
