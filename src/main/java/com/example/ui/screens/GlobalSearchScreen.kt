/*
 * Runs an offline search over data already loaded in UkuxUiState and shows the results on one
 * scrolling screen. The screen keeps the typed text in local state and trims it. It then filters
 * three lists (apothecary items, glossary entries and Agni logs) by case-insensitive substring
 * matching. The results appear as sections of tappable cards under a fixed search header. With an
 * empty query it shows the first four plants and the first three glossary entries but no logs. A
 * non-empty query that matches nothing in any list shows a single hint card instead.
 */
package com.example.ui.screens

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.example.data.local.ApothecaryItem
import com.example.data.local.GlossaryEntry
import com.example.data.local.entity.AgniLogEntity
import com.example.ui.UkuxUiState
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxExtendedColors
import com.example.ui.theme.UkuxThemeTokens

/**
 * Navigation belongs to the caller. Plant cards pass their id to onOpenApothecaryItem. The
 * glossary and journal callbacks take no argument, so every glossary card opens the same
 * destination, and so does every log card.
 */
@Composable
fun GlobalSearchScreen(
    state: UkuxUiState,
    onOpenApothecaryItem: (String) -> Unit,
    onOpenGlossary: () -> Unit,
    onOpenAgniJournal: () -> Unit,
    onOpenToolRoute: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    // The query lives only in this composable's remembered state, so it resets whenever the screen
    // leaves the composition.
    var queryText by remember { mutableStateOf("") }
    // Trimming makes a whitespace-only query count as empty and lets " jengibre " match
    // "jengibre". Inner spaces are kept, so "agni  bajo" with two spaces must appear literally to
    // match.
    val normalizedQuery = queryText.trim()

    // Búsqueda textual en memoria sobre las listas ya cargadas en el estado
    val matchedPlants = remember(normalizedQuery, state.apothecaryItems) {
        if (normalizedQuery.isEmpty()) {
            state.apothecaryItems.take(4) // Sin consulta se muestran los primeros elementos del catálogo
        } else {
            // A plant matches if any one of its four text fields contains the query, and the
            // catalog's order is kept. For example, "INSOM" matches a plant whose necesidades
            // include "insomnio". With no query, take(4) returns the whole list when it has fewer
            // than four items.
            state.apothecaryItems.filter { plant ->
                plant.nombre.contains(normalizedQuery, ignoreCase = true) ||
                plant.resumen.contains(normalizedQuery, ignoreCase = true) ||
                plant.perfilTradicional.contains(normalizedQuery, ignoreCase = true) ||
                plant.necesidades.any { need -> need.contains(normalizedQuery, ignoreCase = true) }
            }
        }
    }

    // Glossary entries use the same keyed filtering, matching on term or definition. With no query
    // they default to the first three entries.
    val matchedGlossary = remember(normalizedQuery, state.glossaryEntries) {
        if (normalizedQuery.isEmpty()) {
            state.glossaryEntries.take(3)
        } else {
            state.glossaryEntries.filter { entry ->
                entry.termino.contains(normalizedQuery, ignoreCase = true) ||
                entry.definicion.contains(normalizedQuery, ignoreCase = true)
            }
        }
    }

    // The user's own logs are never listed without a query. The empty list here hides the whole
    // log section until something is typed.
    val matchedLogs = remember(normalizedQuery, state.agniLogs) {
        if (normalizedQuery.isEmpty()) {
            emptyList()
        } else {
            state.agniLogs.filter { log ->
                log.notes.contains(normalizedQuery, ignoreCase = true) ||
                log.sensations.contains(normalizedQuery, ignoreCase = true) ||
                log.mealWindow.contains(normalizedQuery, ignoreCase = true)
            }
        }
    }

    // Sections are emitted in a fixed order: header, plants, glossary, logs and then the no-match
    // card. Each item caps its width at 640dp, and CenterHorizontally centres that column on wide
    // screens.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The search field sits inside the first lazy item, so it scrolls away with the results
        // rather than staying pinned.
        item {
            Column(modifier = Modifier.widthIn(max = 640.dp).fillMaxWidth()) {
                EditorialSectionHeader(title = "BÚSQUEDA GLOBAL SIN CONEXIÓN")
                Spacer(modifier = Modifier.height(10.dp))
                EditorialMixedSerifTitle(
                    romanPrefix = "Explora tu ",
                    italicPart = "prontuario",
                    style = androidx.compose.material3.MaterialTheme.typography.displayMedium
                )
                Spacer(modifier = Modifier.height(14.dp))
                // The raw text is stored as typed so the field and cursor behave normally.
                // Trimming happens only when the query is read for matching. The test tag lets UI
                // tests find and type into this field.
                OutlinedTextField(
                    value = queryText,
                    onValueChange = { queryText = it },
                    placeholder = {
                        androidx.compose.material3.Text(
                            text = "Plantas, síntomas cotidianos, glosario o tus notas...",
                            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                            color = colors.textSecondary
                        )
                    },
                    leadingIcon = {
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.Outlined.Search,
                            contentDescription = "Buscar",
                            tint = colors.textSecondary,
                            modifier = Modifier.size(18.dp)
                        )
                    },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("global_search_input"),
                    shape = RoundedCornerShape(12.dp),
                    colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                        focusedTextColor = colors.textPrimary,
                        unfocusedTextColor = colors.textPrimary,
                        focusedBorderColor = colors.accent,
                        unfocusedBorderColor = colors.border,
                        focusedContainerColor = colors.surface,
                        unfocusedContainerColor = colors.surface
                    )
                )
            }
        }

        // A section title is added only when its list has at least one match, so an empty category
        // leaves no orphan heading.
        if (matchedPlants.isNotEmpty()) {
            item {
                EditorialSectionHeader(title = "PLANTAS DEL CATÁLOGO DOMÉSTICO", modifier = Modifier.widthIn(max = 640.dp))
            }
            // Keys must be unique across the whole LazyColumn. The per-section prefix keeps a
            // plant and a glossary entry that share an id from colliding. Ids within one list
            // still have to be distinct.
            items(
                matchedPlants.size,
                key = ItemKeyLookup({ "plant_${(it as ApothecaryItem).id}" }, matchedPlants),
                contentType = ItemTypeLookup(NullItemType, matchedPlants)
            ) { index ->
                GlobalSearchPlantItemContent(matchedPlants, colors, { onOpenApothecaryItem(it.id) }).invoke(this, index, currentComposer, 0)
            }
        }

        if (matchedGlossary.isNotEmpty()) {
            item {
                EditorialSectionHeader(title = "GLOSARIO IAYURVÉDICO", modifier = Modifier.widthIn(max = 640.dp))
            }
            // Glossary cards all use onOpenGlossary without the entry, so the card shows the term
            // only as a preview.
            items(
                matchedGlossary.size,
                key = ItemKeyLookup({ "gloss_${(it as GlossaryEntry).id}" }, matchedGlossary),
                contentType = ItemTypeLookup(NullItemType, matchedGlossary)
            ) { index ->
                GlobalSearchGlossaryItemContent(matchedGlossary, colors, onOpenGlossary).invoke(this, index, currentComposer, 0)
            }
        }

        if (matchedLogs.isNotEmpty()) {
            item {
                EditorialSectionHeader(title = "TUS REGISTROS DE AGNI (BÚSQUEDA OFFLINE)", modifier = Modifier.widthIn(max = 640.dp))
            }
            // The "log_" prefix keeps log keys apart from plant and glossary keys in the same
            // list.
            items(
                matchedLogs.size,
                key = ItemKeyLookup({ "log_${(it as AgniLogEntity).id}" }, matchedLogs),
                contentType = ItemTypeLookup(NullItemType, matchedLogs)
            ) { index ->
                GlobalSearchLogItemContent(matchedLogs, colors, onOpenAgniJournal).invoke(this, index, currentComposer, 0)
            }
        }

        // The empty-query case is excluded so that an empty catalog with no query shows just the
        // header, not a no-match message. For example, typing "xyz" with no matches in any list
        // shows this card alone.
        if (normalizedQuery.isNotEmpty() && matchedPlants.isEmpty() && matchedGlossary.isEmpty() && matchedLogs.isEmpty()) {
            item {
                EditorialCardSurface(modifier = Modifier.widthIn(max = 640.dp)) {
                    // The message repeats the trimmed query, so surrounding spaces typed by the
                    // user do not appear inside the quotes.
                    androidx.compose.material3.Text(
                        text = "No hay coincidencias locales para «$normalizedQuery». Prueba con palabras como jengibre, agni, sueño, hinojo o calma.",
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary
                    )
                }
            }
        }
    }
}

/**
 * Card body of one plant hit, drawn inside the clickable Surface of GlobalSearchPlantItemContent.
 */
@Composable
internal fun GlobalSearchPlantCardContent(plant: ApothecaryItem, colors: UkuxExtendedColors) {
    // The text column takes weight 1f, which pushes the arrow icon to the far end
    // however long or short the plant name is.
    Row(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // The plant name and traditional profile are shown without a line
            // limit, so long profiles make the card taller.
            androidx.compose.material3.Text(
                text = plant.nombre,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium.copy(color = colors.textPrimary)
            )
            Spacer(modifier = Modifier.height(2.dp))
            androidx.compose.material3.Text(
                text = plant.perfilTradicional,
                style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                color = colors.textSecondary
            )
        }
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Outlined.ArrowForward,
            contentDescription = "Abrir",
            tint = colors.accent,
            modifier = Modifier.size(16.dp)
        )
    }
}

/**
 * Card body of one glossary hit, drawn inside the clickable Surface of GlobalSearchGlossaryItemContent.
 */
@Composable
internal fun GlobalSearchGlossaryCardContent(entry: GlossaryEntry, colors: UkuxExtendedColors) {
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
        // The term is uppercased for display only; matching above still uses the
        // stored text.
        androidx.compose.material3.Text(
            text = entry.termino.uppercase(),
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Serif),
            color = colors.textPrimary
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The definition is cut to two lines with an ellipsis, so a match deep
        // inside a long definition may not be visible on the card.
        androidx.compose.material3.Text(
            text = entry.definicion,
            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
            color = colors.textSecondary,
            maxLines = 2,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
        )
    }
}

/**
 * Card body of one log hit, drawn inside the clickable Surface of GlobalSearchLogItemContent.
 */
@Composable
internal fun GlobalSearchLogCardContent(logRecord: AgniLogEntity, colors: UkuxExtendedColors) {
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
        // Sensations are shown with a fixed label, while notes below are limited
        // to two lines. A match found only in mealWindow shows no visible sign of
        // why it matched.
        androidx.compose.material3.Text(
            text = "SENSACIONES: ${logRecord.sensations}",
            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
            color = colors.accent,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(2.dp))
        androidx.compose.material3.Text(
            text = logRecord.notes,
            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
            color = colors.textPrimary,
            maxLines = 2,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
        )
    }
}
