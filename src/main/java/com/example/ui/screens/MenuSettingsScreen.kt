/*
 * Renders a settings screen as a scrolling column of cards: a header, an appearance card with
 * three theme choices and a haptics switch, a data card for JSON export and full deletion, and an
 * editorial disclaimer card. The only state the screen keeps is whether the delete confirmation is
 * showing. Theme mode, haptics flag and counts are read from the passed state, and every user
 * choice is reported through callbacks. Export runs in two stages: a button opens the system
 * create-document picker with a timestamped name, then the backup JSON is generated in a coroutine
 * and written to the returned location. Deletion needs a button press and then a dialog
 * confirmation.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.ThemeMode
import com.example.ui.UkuxUiState
import com.example.ui.components.EditorialCardSurface
import com.example.ui.components.EditorialPillButton
import com.example.ui.components.EditorialSectionHeader
import com.example.ui.theme.UkuxThemeTokens
import com.example.ui.theme.DarkBackground
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EditorialBackground
import com.example.ui.theme.EditorialSandBlock
import com.example.ui.theme.LightBackground
import com.example.ui.theme.LightSurface
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Stateless toward app data: the selected theme, the switch position and the counts change only
 * when the caller supplies a new state after handling a callback.
 */
@Composable
fun MenuSettingsScreen(
    state: UkuxUiState,
    onSelectTheme: (ThemeMode) -> Unit,
    onToggleHaptics: (Boolean) -> Unit,
    onGenerateBackupJson: suspend () -> String,
    onNotifyStatus: (String) -> Unit,
    onClearAllData: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    val context = LocalContext.current
    // Coroutines started from this scope are cancelled when the screen leaves composition, so an
    // export still generating or writing at that moment stops.
    val scope = rememberCoroutineScope()
    // Held with remember, so it survives recomposition but not recreation of the activity; after a
    // rotation the confirmation dialog is gone.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // Writes the generated backup JSON into the document picked by the user.
    val saveFileLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/json"),
        onResult = { uri: Uri? ->
            if (uri != null) {
                // A coroutine is needed because onGenerateBackupJson is a suspend function and the
                // picker result callback is not.
                scope.launch {
                    try {
                        // The backup is built only after a location is chosen; if the picker is
                        // cancelled the uri is null and nothing is generated or written.
                        val jsonString = onGenerateBackupJson()
                        // If the resolver returns a null stream, the safe call skips the block, so
                        // no status message of either kind is sent; use closes the stream even if
                        // the write throws.
                        context.contentResolver.openOutputStream(uri)?.use { outStream ->
                            outStream.write(jsonString.toByteArray(StandardCharsets.UTF_8))
                            // Reached only after the whole byte array has been handed to the
                            // stream without an exception.
                            onNotifyStatus("El portafolio diagnóstico ha sido exportado correctamente.")
                        }
                    } catch (e: Exception) {
                        // A cancelled export (the screen left) stays cancelled. Failures from
                        // generating the JSON, opening the stream or writing all end here with one
                        // generic message; the exception itself is not passed on.
                        if (e is CancellationException) throw e
                        onNotifyStatus("Error al exportar los archivos JSON.")
                    }
                }
            }
        }
    )

    // The dialog is composed only while the flag is true, and it draws above the list even though
    // it is declared first.
    if (showDeleteDialog) {
        // Dismissing by tapping outside or pressing back only clears the flag; no data is touched.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        onClearAllData()
                    },
                    modifier = Modifier.testTag("confirm_delete_all_button")
                ) {
                    // The flag is cleared before onClearAllData runs, so the dialog is gone on the
                    // next recomposition whatever the callback does.
                    Text(
                        text = stringResource(R.string.action_confirm_delete),
                        color = colors.cautionText
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteDialog = false }
                ) {
                    Text(
                        text = stringResource(R.string.action_cancel),
                        color = colors.textPrimary
                    )
                }
            },
            title = {
                Text(
                    "Confirmar borrado permanente"
                )
            },
            text = {
                Text(
                    "¿Estás completamente seguro? Se borrarán detalladamente todas las hidrolaturas y diarios de ánimo, además de tus ajustes locales guardados de manera local en este dispositivo de forma inmediata e irreversible."
                )
            },
            containerColor = colors.surface,
            titleContentColor = colors.textPrimary,
            textContentColor = colors.textSecondary
        )
    }

    // Each card is a lazy item; navigationBarsPadding keeps the last card clear of the system
    // navigation bar.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            ScreenHeader(
                title = stringResource(R.string.menu_title),
                subtitle = stringResource(R.string.menu_subtitle)
            )
        }

        item {
            // The width is capped at 640 dp on wide screens, and the column's centered alignment
            // keeps the narrower card in the middle.
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Text(
                    text = stringResource(R.string.section_appearance),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(12.dp))
                
                // Each of the three tiles has weight 1f, so they split the row width equally; on a
                // 320 dp wide row with two 10 dp gaps, each gets 100 dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Selection is derived from the current theme mode, so at most one tile is
                    // highlighted; a tap only reports the mode, and the highlight moves once the
                    // caller updates the state.
                    ThemeOptionCard(
                        label = stringResource(R.string.theme_editorial),
                        background = EditorialBackground,
                        surface = EditorialSandBlock,
                        selected = state.preferences.themeMode == ThemeMode.EDITORIAL,
                        onClick = { onSelectTheme(ThemeMode.EDITORIAL) },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("theme_mode_editorial")
                    )
                    ThemeOptionCard(
                        label = stringResource(R.string.theme_light),
                        background = LightBackground,
                        surface = LightSurface,
                        selected = state.preferences.themeMode == ThemeMode.LIGHT,
                        onClick = { onSelectTheme(ThemeMode.LIGHT) },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("theme_mode_light")
                    )
                    ThemeOptionCard(
                        label = stringResource(R.string.theme_dark),
                        background = DarkBackground,
                        surface = DarkSurface,
                        selected = state.preferences.themeMode == ThemeMode.DARK,
                        onClick = { onSelectTheme(ThemeMode.DARK) },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("theme_mode_dark")
                    )
                }

                Spacer(Modifier.height(18.dp))
                HorizontalDivider(
                    color = colors.border,
                    thickness = 0.75.dp
                )
                Spacer(Modifier.height(14.dp))

                // SpaceBetween pushes the switch to the trailing edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the text column all width the switch does not need, so long
                    // descriptions wrap instead of pushing the switch off screen.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            "Vibración suave",
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            "Aviso háptico discreto al finalizar infusiones y pausas de respiración.",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // A controlled switch: onCheckedChange receives the requested value, but the
                    // thumb follows state.preferences.hapticsEnabled and flips back unless the
                    // caller stores the change.
                    Switch(
                        checked = state.preferences.hapticsEnabled,
                        onCheckedChange = onToggleHaptics,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = colors.onAccent,
                            checkedTrackColor = colors.accent,
                            uncheckedThumbColor = colors.textSecondary,
                            uncheckedTrackColor = colors.sandBlock,
                            uncheckedBorderColor = colors.border
                        )
                    )
                }
            }
        }

        item {
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp)
            ) {
                Text(
                    text = stringResource(R.string.section_data_sovereignty),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.privacy_promise_body),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(10.dp))
                // Both numbers are list sizes taken from the state; with 3 log entries and 5
                // favorites it reads "3 notas de bitácora · 5 fichas guardadas."
                Text(
                    text = "En este dispositivo: ${state.agniLogs.size} notas de bitácora · " +
                        "${state.favoriteItemIds.size} fichas guardadas.",
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(16.dp))

                // The suggested name uses a year-month-day and 24-hour hour-minute pattern, so two
                // exports in the same minute propose the same name; Locale.US keeps the digits
                // ASCII whatever the device locale.
                EditorialPillButton(
                    text = stringResource(R.string.action_export_json),
                    onClick = {
                        val timestamp = SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date())
                        val filename = "ukux_ulew_respaldo_$timestamp.json"
                        saveFileLauncher.launch(filename)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    highlighted = true,
                    testTag = "export_json_button"
                )
                Spacer(Modifier.height(10.dp))
                // This button only opens the confirmation dialog; data is cleared solely by the
                // dialog's confirm action.
                EditorialPillButton(
                    text = stringResource(R.string.action_delete_all_data),
                    onClick = {
                        showDeleteDialog = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "delete_all_data_button"
                )
            }
        }

        item {
            EditorialCardSurface(
                modifier = Modifier.widthIn(max = 640.dp),
                tinted = true
            ) {
                Text(
                    text = stringResource(R.string.section_editorial_criteria),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.editorial_disclaimer_title),
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.editorial_disclaimer_body),
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                HorizontalDivider(
                    color = colors.border,
                    thickness = 0.75.dp
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = "Ukux Ulew — Corazón de la Tierra · Edición de bolsillo local-first.",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Draws one selectable tile previewing a theme through two color swatches and a label, reporting
 * taps to onClick.
 */
@Composable
private fun ThemeOptionCard(
    label: String,
    background: Color,
    surface: Color,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    val shape = RoundedCornerShape(12.dp)
    // A selected tile gets a sandBlock fill and a 1.5 dp accent border; an unselected one gets the
    // plain background and a 1 dp border in the border color.
    val containerBg = if (selected) colors.sandBlock else colors.background
    val borderStroke = BorderStroke(
        width = if (selected) 1.5.dp else 1.dp,
        color = if (selected) colors.accent else colors.border
    )

    // Clipping comes before clickable so the touch ripple is confined to the rounded corners
    // instead of the square bounds.
    Surface(
        modifier = modifier
            .clip(shape)
            .clickable { onClick() },
        shape = shape,
        color = containerBg,
        border = borderStroke
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Overlapping swatches previewing the theme's background and surface colors.
            Row(
                horizontalArrangement = Arrangement.spacedBy((-6).dp),
                verticalAlignment = Alignment.Top
            ) {
                // The row's negative spacing pulls the two 22 dp circles 6 dp into each other, so
                // the pair spans 38 dp instead of 44 dp.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(background)
                        .border(1.dp, colors.border, CircleShape)
                )
                // Drawn second, this surface swatch sits on top of the background swatch where
                // they overlap, and its own border outlines the overlap.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(surface)
                        .border(1.dp, colors.border, CircleShape)
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = label,
                color = colors.textPrimary,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Shows the screen title as a section header with a short subtitle below it.
 */
@Composable
private fun ScreenHeader(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    val colors = UkuxThemeTokens.colors
    Column(modifier = modifier.fillMaxWidth().widthIn(max = 640.dp)) {
        EditorialSectionHeader(title = title)
        Spacer(Modifier.height(6.dp))
        Text(
            text = subtitle,
            color = colors.textSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
