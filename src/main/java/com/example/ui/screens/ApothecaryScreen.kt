/*
 * Renders either a detail view for one apothecary item or a two-tab list (apothecary catalogue and
 * A–Z glossary), using data, favorites and the selection that the caller supplies. The caller owns
 * `selectedId` and `favoriteIds`, and user actions go back only through the callbacks, so the view
 * changes once the caller passes new values. The screen keeps its own state for the active tab,
 * the search text, the favorites-only switch and the glossary letter. These are remembered above
 * the detail/list branch, so they survive opening and closing a detail. In list mode, both tabs
 * are filtered by the same search text.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.local.ApothecaryItem
import com.example.data.local.GlossaryEntry
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialMixedSerifTitle
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxExtendedColors
import com.example.ui.theme.UkuxThemeTokens

/**
 * Stateless with respect to data: `items` and `glossary` are shown as given, `selectedId` decides
 * between detail and list, and `onSelectItem(null)` is how the screen asks to go back to the list.
 * `initialTab` only seeds the local tab state. See the remember key below.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ApothecaryScreen(
    items: List<ApothecaryItem>,
    glossary: List<GlossaryEntry>,
    favoriteIds: Set<String>,
    selectedId: String?,
    onSelectItem: (String?) -> Unit,
    onToggleFavorite: (String) -> Unit,
    onLaunchTimer: (ApothecaryItem) -> Unit,
    modifier: Modifier = Modifier,
    initialTab: Int = 0
) {
    // Theme tokens are read once here and captured by every block in both branches.
    val colors = UkuxThemeTokens.colors
    
    // Keyed on `initialTab`, so a new value from the caller resets the tab, while user taps
    // persist between recompositions otherwise. Only 0 shows the apothecary tab. Any other value,
    // such as 2, falls into the glossary branch, and neither tab pill is then marked active.
    var selectedTab by remember(initialTab) { mutableIntStateOf(initialTab) } // 0 = Boticario, 1 = Glosario A-Z
    // A single query string is shared by both tabs. Switching tabs keeps the typed text and
    // applies it to the other list.
    var query by remember { mutableStateOf("") }
    // Only the apothecary tab reads this switch. The glossary ignores favorites.
    var favoritesOnly by remember { mutableStateOf(false) }
    
    // Letra filtrada para el glosario
    var selectedLetter by remember { mutableStateOf<String?>(null) }
    
    // `find` returns null when `selectedId` is null or matches no item, and then the list is shown
    // even if an id was passed. If several items share an id, the first one wins. The result is
    // recomputed only when `items` or `selectedId` change.
    val selectedItem = remember(items, selectedId) {
        items.find { it.id == selectedId }
    }
    
    // Detail mode is chosen purely by a successful lookup, so removing the selected item from
    // `items` drops back to the list automatically.
    if (selectedItem != null) {
        // Registered only while the detail is composed, so system back is intercepted here and
        // nowhere in list mode. It only reports null to the caller. If the caller does not clear
        // `selectedId`, the detail stays on screen.
        BackHandler {
            onSelectItem(null)
        }
        // Read from the caller's set on every recomposition, so the bookmark icon follows
        // `favoriteIds` rather than any local flag.
        val isFav = selectedItem.id in favoriteIds
        // The detail is a lazy list of four fixed blocks: header, profile card, preparation card
        // and precautions box. They are spaced 18 dp apart and all capped at the same 640 dp
        // maximum width.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 640.dp)
                ) {
                    // Same effect as the system back handled above: asks the caller to clear the
                    // selection.
                    EditorialPillButton(
                        text = "← Volver al Boticario",
                        onClick = { onSelectItem(null) },
                        testTag = "apothecary_detail_back_button"
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Header con Nombre botánico y favorito
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // `weight(1f)` gives the name column all width left after the bookmark
                        // button, so long names wrap instead of pushing the button off screen.
                        Column(modifier = Modifier.weight(1f)) {
                            // The category is shown uppercased as a small label. The stored value
                            // is unchanged.
                            Text(
                                text = selectedItem.categoria.uppercase(),
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.textSecondary
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = selectedItem.nombre,
                                style = MaterialTheme.typography.displayMedium,
                                color = colors.textPrimary
                            )
                            Text(
                                text = selectedItem.nombreBotanico,
                                style = MaterialTheme.typography.bodyMedium.copy(fontStyle = FontStyle.Italic),
                                color = colors.textSecondary
                            )
                        }
                        
                        // Only reports the id. The icon switches once the caller sends back an
                        // updated `favoriteIds`.
                        IconButton(
                            onClick = { onToggleFavorite(selectedItem.id) },
                            modifier = Modifier.testTag("detail_favorite_button")
                        ) {
                            Icon(
                                imageVector = if (isFav) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                                contentDescription = stringResource(R.string.cd_favorite_toggle),
                                modifier = Modifier.size(22.dp),
                                tint = colors.textPrimary
                            )
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(10.dp))
                    
                    Text(
                        text = selectedItem.resumen,
                        style = MaterialTheme.typography.bodyLarge,
                        color = colors.textPrimary
                    )
                }
            }
            
            // Tarjeta de Perfil y necesidades
            item {
                EditorialCardSurface(
                    modifier = Modifier.widthIn(max = 640.dp)
                ) {
                    Text(
                        text = "PERFIL TRADICIONAL",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = selectedItem.perfilTradicional,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textPrimary
                    )
                    
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // Need tags wrap onto new lines as width runs out. An empty `necesidades` list
                    // renders nothing between the profile text and the card's end.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each need string becomes its own rounded pill, in list order, with no
                        // de-duplication.
                        selectedItem.necesidades.forEach { tag ->
                            Surface(
                                shape = RoundedCornerShape(50),
                                color = colors.sandBlock,
                                border = BorderStroke(0.75.dp, colors.border)
                            ) {
                                Text(
                                    text = tag,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = colors.textPrimary
                                )
                            }
                        }
                    }
                }
            }
            
            // Tarjeta de Preparación
            item {
                EditorialCardSurface(
                    modifier = Modifier.widthIn(max = 640.dp)
                ) {
                    Text(
                        text = "PREPARACIÓN CASERA",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.textSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = selectedItem.preparacionCasera,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textPrimary
                    )
                    
                    Spacer(modifier = Modifier.height(12.dp))
                    HorizontalDivider(thickness = 0.75.dp, color = colors.border)
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // For example, a `proporcionPorTaza` of "1 cdta" and a `minutosReposo` of 5
                    // yield "1 cdta · Reposo sugerido: 5 min".
                    val proportionsText = "${selectedItem.proporcionPorTaza} · Reposo sugerido: ${selectedItem.minutosReposo} min"
                    Text(
                        text = proportionsText,
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.textSecondary
                    )
                    
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // Passes the whole item, not just the minutes, so the caller decides how to
                    // start the timer. The label repeats the same `minutosReposo` value shown
                    // above.
                    EditorialPillButton(
                        text = "Abrir temporizador (${selectedItem.minutosReposo} min) →",
                        onClick = { onLaunchTimer(selectedItem) },
                        highlighted = true,
                        modifier = Modifier.fillMaxWidth(),
                        testTag = "apothecary_launch_timer_button"
                    )
                }
            }
            
            // Tarjeta Cautelas
            item {
                // Built from a plain `Surface` rather than the shared card so it can use the
                // caution palette. The border reuses the caution text color at 35% alpha.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 640.dp)
                        .testTag("apothecary_precautions_box"),
                    shape = RoundedCornerShape(14.dp),
                    color = colors.cautionBg,
                    border = BorderStroke(1.dp, colors.cautionText.copy(alpha = 0.35f))
                ) {
                    Column(
                        modifier = Modifier.padding(20.dp)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Outlined.Info,
                                contentDescription = "Precauciones de uso",
                                modifier = Modifier.size(18.dp),
                                tint = colors.cautionText
                            )
                            Text(
                                text = "PRECAUCIONES DE USO",
                                style = MaterialTheme.typography.labelMedium,
                                color = colors.cautionText
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = selectedItem.precauciones,
                            style = MaterialTheme.typography.bodyMedium,
                            color = colors.cautionText
                        )
                    }
                }
            }
        }
    } else {
        // Recomputed when `items`, the query, the switch or `favoriteIds` change. Including
        // `favoriteIds` means that, with the favorites-only switch on, un-bookmarking a card
        // removes it on the next recomposition.
        val filteredItems = remember(items, query, favoritesOnly, favoriteIds) {
            // Trimming makes a whitespace-only query count as empty, so "   " shows every item,
            // and " jengibre " searches for "jengibre".
            val normalizedQ = query.trim()
            items.filter {
                // With the switch off every item passes. With it on, only ids present in
                // `favoriteIds` pass.
                val matchesFav = !favoritesOnly || it.id in favoriteIds
                // A match in any one field is enough, ignoring case. For example, "acidez" matches
                // an item whose name lacks it but whose `necesidades` contains "Acidez estomacal".
                // Both conditions must hold for an item to be kept.
                val matchesQ = normalizedQ.isEmpty() ||
                        it.nombre.contains(normalizedQ, ignoreCase = true) ||
                        it.nombreBotanico.contains(normalizedQ, ignoreCase = true) ||
                        it.categoria.contains(normalizedQ, ignoreCase = true) ||
                        it.resumen.contains(normalizedQ, ignoreCase = true) ||
                        it.necesidades.any { n -> n.contains(normalizedQ, ignoreCase = true) }
                matchesFav && matchesQ
            }
        }
        
        // Uppercases, de-duplicates, then sorts. For example, letras ["b", "A", "a"] give ["A",
        // "B"]. The list comes from the whole glossary, so chips stay visible even when the query
        // leaves no entries under a letter.
        val availableLetters = remember(glossary) {
            glossary.map { it.letra.uppercase() }.distinct().sorted()
        }
        
        // Same trimming rule as the apothecary filter. The letter filter and the query must both
        // pass, and null letter means every letter.
        val filteredGlossary = remember(glossary, query, selectedLetter) {
            val normalizedQ = query.trim()
            glossary.filter {
                // `selectedLetter` is always one of the uppercased `availableLetters`, so the
                // case-insensitive comparison is what lets a lowercase stored `letra` still match.
                val matchesLetter = selectedLetter == null || it.letra.equals(selectedLetter, ignoreCase = true)
                val matchesQ = normalizedQ.isEmpty() ||
                        it.termino.contains(normalizedQ, ignoreCase = true) ||
                        it.definicion.contains(normalizedQ, ignoreCase = true) ||
                        it.categoria.contains(normalizedQ, ignoreCase = true)
                matchesLetter && matchesQ
            }
        }

        // The list mode is a single lazy column: the shared header item first, then either the
        // apothecary rows or the glossary rows depending on the tab.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header, tab selector and search field form one item, rendered the same for both
            // tabs.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 640.dp)
                ) {
                    EditorialSectionHeader(
                        title = "CONSULTA SIN CONEXIÓN"
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    EditorialMixedSerifTitle(
                        romanPrefix = "Boticario y ",
                        italicPart = "glosario A–Z",
                        style = MaterialTheme.typography.displayMedium
                    )
                    
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // Selector de Pestañas
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The count is `items.size`, the full catalogue, not the filtered result.
                        EditorialPillButton(
                            text = "Boticario (${items.size})",
                            onClick = { selectedTab = 0 },
                            selected = selectedTab == 0,
                            modifier = Modifier.weight(1f),
                            testTag = "tab_apothecary"
                        )
                        EditorialPillButton(
                            text = "Glosario A–Z",
                            onClick = { selectedTab = 1 },
                            selected = selectedTab == 1,
                            modifier = Modifier.weight(1f),
                            testTag = "tab_glossary"
                        )
                    }
                    
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // Outlined TextField del buscador
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("apothecary_search_input"),
                        leadingIcon = {
                            Icon(Icons.Outlined.Search, contentDescription = "Buscar", modifier = Modifier.size(18.dp), tint = colors.textSecondary)
                        },
                        placeholder = {
                            Text(
                                text = if (selectedTab == 0) "Buscar planta o necesidad (ej. acidez, sueño, jengibre)" else "Buscar término del glosario (ej. Agni, Dinacharya)",
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.textSecondary
                            )
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = colors.textPrimary,
                            unfocusedTextColor = colors.textPrimary,
                            focusedContainerColor = colors.surface,
                            unfocusedContainerColor = colors.surface,
                            focusedBorderColor = colors.accent,
                            unfocusedBorderColor = colors.border
                        )
                    )
                }
            }
            
            // Any tab value other than 0 takes the glossary branch.
            if (selectedTab == 0) {
                // Sub-filtro de favoritos
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = 640.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Turns the favorites-only switch off. The two pills behave as a two-way
                        // choice through the same boolean.
                        EditorialPillButton(
                            text = "Todas",
                            onClick = { favoritesOnly = false },
                            selected = !favoritesOnly
                        )
                        // The count is the size of the caller's favorite set, which can include
                        // ids not present in `items`.
                        EditorialPillButton(
                            text = "Guardadas (${favoriteIds.size})",
                            onClick = { favoritesOnly = true },
                            selected = favoritesOnly,
                            testTag = "filter_favorites_button"
                        )
                    }
                }
                
                // A single card replaces the rows whenever the filter yields nothing, for example
                // when favorites-only is on and no items are saved.
                if (filteredItems.isEmpty()) {
                    item {
                        EditorialCardSurface(
                            modifier = Modifier.widthIn(max = 640.dp)
                        ) {
                            Text(
                                text = "No se encontraron fichas con ese criterio.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = colors.textSecondary
                            )
                        }
                    }
                } else {
                    // Rows are keyed by `id`, so ids must be unique within `filteredItems`.
                    // Compose lazy lists throw on duplicate keys.
                    items(
                        filteredItems.size,
                        key = ItemKeyLookup({ (it as ApothecaryItem).id }, filteredItems),
                        contentType = ItemTypeLookup(NullItemType, filteredItems)
                    ) { index ->
                        // Tapping anywhere on the card reports its id, and the detail branch takes
                        // over once the caller passes that id back.
                        ApothecaryItemContent(filteredItems, favoriteIds, colors, onSelectItem, onToggleFavorite).invoke(this, index, currentComposer, 0)
                    }
                }
            } else {
                // Pestaña de Glosario A-Z
                item {
                    // The letter chips scroll horizontally inside a single item of the vertical
                    // list.
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = 640.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The only control that clears the letter filter, because tapping a
                        // selected letter chip again keeps it selected.
                        item {
                            EditorialPillButton(
                                text = "A–Z",
                                onClick = { selectedLetter = null },
                                selected = selectedLetter == null
                            )
                        }
                        items(
                            availableLetters.size,
                            key = ItemKeyLookup({ it as String }, availableLetters),
                            contentType = ItemTypeLookup(NullItemType, availableLetters)
                        ) { index ->
                            val letter = availableLetters[index]
                            val isSelected = selectedLetter?.equals(letter, ignoreCase = true) == true
                            val chipColors = UkuxThemeTokens.colors
                            // The chip is filled with the accent color when selected and
                            // transparent with a border otherwise. The text switches to the
                            // background color so it stays readable on the filled chip.
                            Surface(
                                onClick = { selectedLetter = letter },
                                shape = RoundedCornerShape(50),
                                color = if (isSelected) chipColors.accent else Color.Transparent,
                                border = BorderStroke(1.dp, if (isSelected) chipColors.accent else chipColors.border),
                                modifier = Modifier.testTag("glossary_letter_$letter")
                            ) {
                                Text(
                                    text = letter,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = if (isSelected) chipColors.background else chipColors.textPrimary
                                )
                            }
                        }
                    }
                }
                
                // Glossary rows are keyed by entry `id`, which must be unique. Unlike the
                // apothecary tab, an empty result shows only the header and letter row, with no
                // message card.
                items(
                    filteredGlossary.size,
                    key = ItemKeyLookup({ (it as GlossaryEntry).id }, filteredGlossary),
                    contentType = ItemTypeLookup(NullItemType, filteredGlossary)
                ) { index ->
                    val entry = filteredGlossary[index]
                    EditorialCardSurface(
                        modifier = Modifier
                            .widthIn(max = 640.dp)
                            .testTag("glossary_entry_${entry.id}")
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = entry.termino,
                                style = MaterialTheme.typography.titleMedium,
                                color = colors.textPrimary,
                                modifier = Modifier.weight(1f)
                            )
                            // The category badge is uppercased at 8 sp. The term beside it takes
                            // the remaining width through its weight.
                            Surface(
                                shape = RoundedCornerShape(6.dp),
                                color = colors.sandBlock,
                                border = BorderStroke(0.75.dp, colors.border)
                            ) {
                                Text(
                                    text = entry.categoria.uppercase(),
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp, fontWeight = FontWeight.Black),
                                    color = colors.textSecondary
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = entry.definicion,
                            style = MaterialTheme.typography.bodyMedium,
                            color = colors.textPrimary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Inner content of one apothecary card, drawn inside the clickable Surface of ApothecaryItemContent:
 * category pill, name, botanical name and bookmark toggle, then the summary, then proportion,
 * steeping time and an arrow that selects the item.
 */
internal fun ApothecaryCardContent(
    item: ApothecaryItem,
    colors: UkuxExtendedColors,
    onSelectItem: (String) -> Unit,
    onToggleFavorite: (String) -> Unit,
    isFav: Boolean
): @Composable () -> Unit = {
    Column(modifier = Modifier.padding(20.dp)) {
        // Lowercasing first lets "Agni" and "AGNI" share a color. Both accented
        // and unaccented spellings are listed for two categories. Every other
        // category, including an empty one, gets the fallback color.
        val accentColor = when (item.categoria.lowercase()) {
            "agni" -> Color(0xFFEF9335)
            "sueño", "sueno" -> Color(0xFF5469C7)
            "vata" -> Color(0xFF8E6AC4)
            "pitta" -> Color(0xFFE04966)
            "kapha" -> Color(0xFF499289)
            "extracto" -> Color(0xFFD0A743)
            "infusión", "infusion" -> Color(0xFF48A166)
            else -> Color(0xFF878DA0)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Takes the width left over by the bookmark button, like the
            // detail header.
            Column(modifier = Modifier.weight(1f)) {
                Surface(
                    shape = RoundedCornerShape(50),
                    color = accentColor,
                    modifier = Modifier.padding(bottom = 6.dp)
                ) {
                    Text(
                        text = item.categoria.uppercase(),
                        modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, fontWeight = FontWeight.Black),
                        color = Color.White
                    )
                }
                Text(
                    text = item.nombre,
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.textPrimary,
                    maxLines = 1
                )
                // The botanical name is cut at 26 characters plus an ellipsis,
                // so at most 27 characters are shown. A 30-character name
                // keeps its first 26; a 26-character one is shown whole.
                val shortBotanicalName = if (item.nombreBotanico.length > 26) {
                    item.nombreBotanico.take(26) + "…"
                } else {
                    item.nombreBotanico
                }
                Text(
                    text = shortBotanicalName,
                    style = MaterialTheme.typography.bodySmall.copy(fontStyle = FontStyle.Italic),
                    color = colors.textSecondary,
                    maxLines = 1
                )
            }

            // Same toggle callback as the detail view. With favorites-only on,
            // the card disappears once the caller drops its id from the set.
            IconButton(
                onClick = ApothecaryToggleFavoriteAction(onToggleFavorite, item),
                modifier = Modifier.testTag("toggle_favorite_${item.id}")
            ) {
                ApothecaryFavoriteIcon(isFav, colors)()
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = item.resumen.replace(Regex("\\s+"), " ").let {
                if (it.length > 110) it.take(110) + "…" else it
            },
            style = MaterialTheme.typography.bodyMedium,
            color = colors.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider(thickness = 0.75.dp, color = colors.border)
        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Proportion and steeping minutes are grouped at the start with a
            // small dot between them. The arrow button sits at the far end.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "✦ ${item.proporcionPorTaza}",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary
                )
                Box(
                    modifier = Modifier
                        .size(3.dp)
                        .background(colors.border, RoundedCornerShape(50))
                )
                Text(
                    text = "⏱ ${item.minutosReposo} min",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.textSecondary
                )
            }

            // Duplicates the card's own click: both select this item.
            IconButton(
                onClick = ApothecarySelectItemAction(onSelectItem, item),
                modifier = Modifier.size(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.ArrowForward,
                    contentDescription = stringResource(R.string.cd_icon_arrow_forward),
                    modifier = Modifier.size(14.dp),
                    tint = colors.accent
                )
            }
        }
    }
}
