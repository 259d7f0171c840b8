/*
 * Builds the app's root screen: it reads the view model's state, shows any status message as a
 * snackbar, applies the chosen theme, and routes between nine screens with a single navigation
 * controller. The current route decides the top bar subtitle, what the back button does, and
 * whether the journal shortcut button shows. Each screen gets slices of the shared `uiState` and
 * sends user actions back through view model calls. Callbacks that open another screen first set
 * view model state (selected apothecary item, timer preset, breath preset) or the local
 * `apothecaryTab`, then navigate, so the target screen opens already showing that state.
 */
package com.example.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Snackbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.example.ui.components.EditorialCircularFab
import com.example.ui.components.UkuxTopBar
import com.example.ui.screens.AgniJournalScreen
import com.example.ui.screens.ApothecaryScreen
import com.example.ui.screens.GlobalSearchScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.HydrationAndTimerScreen
import com.example.ui.screens.MenuSettingsScreen
import com.example.ui.screens.PranayamaScreen
import com.example.ui.screens.RhythmCalculatorScreen
import com.example.ui.screens.StateAdvisorScreen
import com.example.ui.theme.UkuxUlewTheme
import com.example.ui.theme.UkuxThemeTokens

/**
 * Root composable; it keeps no data of its own except the navigation controller, the snackbar host
 * and the apothecary tab index, all held with `remember` so they survive recomposition.
 */
@Composable
fun UkuxApp(viewModel: UkuxViewModel) {
    // Collection pauses while the lifecycle is below STARTED; every new emission recomposes the
    // parts of the tree that read `uiState`.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Every `navigate` and `popBackStack` call below uses this one controller, so all screens
    // share one back stack.
    val navController = rememberNavController()
    // Remembered so queued snackbars and the one on screen are kept across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Tab the apothecary screen opens on (0 = items, 1 = glossary)
    var apothecaryTab by remember { mutableIntStateOf(0) }

    // The effect is keyed on the message, so it restarts only when the message changes; a new
    // message cancels the running `showSnackbar`, and the old message's `clearStatus` is then
    // never reached.
    LaunchedEffect(uiState.statusMessage) {
        // Copied into a local so the null check smart-casts; a delegated `uiState` property read
        // twice cannot be smart-cast.
        val message = uiState.statusMessage
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            // Runs only after the snackbar is dismissed or times out, because `showSnackbar`
            // suspends until then; the message then becomes null, which restarts the effect once,
            // and the null check makes it do nothing.
            viewModel.clearStatus()
        }
    }

    // Everything inside reads theme tokens, so changing `themeMode` in preferences re-themes the
    // whole app.
    UkuxUlewTheme(themeMode = uiState.preferences.themeMode) {
        val colors = UkuxThemeTokens.colors
        // This state updates on every navigation, so `currentRoute` and the values derived from it
        // recompute after each push or pop; before the first entry exists, the route falls back to
        // "home".
        val backStackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = backStackEntry?.destination?.route ?: "home"
        // Only the home route counts as top level; this flag is passed to the top bar and gates
        // the floating action button.
        val isTopLevel = currentRoute == "home"

        // Zero content insets are passed so the scaffold adds no system-bar padding of its own;
        // the snackbar host and the FAB add navigation bar padding themselves.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = colors.background,
            topBar = {
                UkuxTopBar(
                    showBrand = isTopLevel,
                    title = when (currentRoute) {
                        "rhythm_calculator" -> "Ritmos y ventanas"
                        "hydration_timer" -> "Hidratación y boticario"
                        "agni_journal" -> "Bitácora de Agni"
                        "state_advisor" -> "Estado actual"
                        "pranayama" -> "Pausa y respiración"
                        "apothecary" -> "Boticario y glosario"
                        "global_search" -> "Búsqueda offline"
                        "menu_settings" -> "Ajustes y criterio"
                        else -> null
                    },
                    onBack = {
                        if (currentRoute == "apothecary" && uiState.selectedApothecaryId != null) {
                            // On the apothecary screen, an open item is closed first: back from an
                            // item's detail clears the selection and stays on the same route, and
                            // only a second back pops the screen.
                            viewModel.selectApothecaryItem(null)
                        } else {
                            // Everywhere else, back pops one entry, returning to whichever screen
                            // pushed the current one.
                            navController.popBackStack()
                        }
                    },
                    onOpenSearch = {
                        if (currentRoute != "global_search") {
                            // The route check skips navigation when search is already showing, and
                            // `launchSingleTop` prevents a second copy if search is already on top
                            // of the stack.
                            navController.navigate("global_search") {
                                launchSingleTop = true
                            }
                        }
                    },
                    onOpenMenu = {
                        if (currentRoute != "menu_settings") {
                            // Same guard as search: tapping the menu while in settings does
                            // nothing.
                            navController.navigate("menu_settings") {
                                launchSingleTop = true
                            }
                        }
                    }
                )
            },
            snackbarHost = {
                SnackbarHost(
                    hostState = snackbarHostState,
                    modifier = Modifier.navigationBarsPadding()
                ) { data ->
                    Snackbar(
                        snackbarData = data,
                        shape = RoundedCornerShape(12.dp),
                        containerColor = colors.accent,
                        contentColor = colors.onAccent
                    )
                }
            },
            floatingActionButton = {
                if (isTopLevel) {
                    // Shown only on home; `launchSingleTop` keeps repeated taps from stacking
                    // several journal entries.
                    EditorialCircularFab(
                        onClick = {
                            navController.navigate("agni_journal") {
                                launchSingleTop = true
                            }
                        },
                        contentDescription = stringResource(com.example.R.string.cd_quick_agni_log),
                        modifier = Modifier
                            .navigationBarsPadding()
                            .testTag("home_quick_agni_fab"),
                        icon = {
                            Icon(
                                imageVector = Icons.Outlined.EditNote,
                                contentDescription = stringResource(com.example.R.string.cd_quick_agni_log),
                                modifier = Modifier.size(24.dp),
                                tint = colors.onAccent
                            )
                        }
                    )
                }
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // 1. Home Screen
                composable("home") {
                    // Some callbacks reset shared state before navigating: the hydration path
                    // clears any timer preset, the pranayama path clears the breath preset, and
                    // the apothecary path resets to tab 0 with no item. Without this, a preset or
                    // selection left by the advisor, search or apothecary flows would reappear
                    // here.
                    HomeScreen(
                        state = uiState,
                        onOpenRhythm = {
                            navController.navigate("rhythm_calculator")
                        },
                        onOpenHydrationTimer = {
                            viewModel.clearTimerPreset()
                            navController.navigate("hydration_timer")
                        },
                        onOpenAgniJournal = {
                            navController.navigate("agni_journal")
                        },
                        onOpenStateAdvisor = {
                            navController.navigate("state_advisor")
                        },
                        onOpenPranayama = {
                            viewModel.setBreathPreset(null)
                            navController.navigate("pranayama")
                        },
                        onOpenApothecary = {
                            apothecaryTab = 0
                            viewModel.selectApothecaryItem(null)
                            navController.navigate("apothecary")
                        }
                    )
                }

                // 2. Rhythm Calculator Screen
                composable("rhythm_calculator") {
                    // Saved values come back through `uiState.preferences`, so this screen
                    // recomposes with what the view model stored.
                    RhythmCalculatorScreen(
                        preferences = uiState.preferences,
                        onSaveProfile = { wake, activity, season ->
                            viewModel.saveRhythmProfile(wake, activity, season)
                        }
                    )
                }

                // 3. Hydration and Timers Screen
                composable("hydration_timer") {
                    // `activePreset` is whatever `prepareTimerFromApothecary` last set, and it
                    // stays until cleared here, from home, or by `onClearPreset`; the seven
                    // hydration values are forwarded to the view model in the same order.
                    HydrationAndTimerScreen(
                        preferences = uiState.preferences,
                        hydrationRecord = uiState.todayHydration,
                        activePreset = uiState.activeTimerPreset,
                        onClearPreset = { viewModel.clearTimerPreset() },
                        onSaveHydration = { weightKg, climate, activity, totalMl, warmWaterMl, infusionMl, glasses ->
                            viewModel.saveHydrationState(
                                weightKg,
                                climate,
                                activity,
                                totalMl,
                                warmWaterMl,
                                infusionMl,
                                glasses
                            )
                        }
                    )
                }

                // 4. Agni Log Journal Screen
                composable("agni_journal") {
                    // The list and the weekly patterns both come from `uiState`, so adding or
                    // deleting a log refreshes them only after the view model emits new state.
                    AgniJournalScreen(
                        logs = uiState.agniLogs,
                        weeklyPatterns = uiState.weeklyPatterns,
                        onSaveLog = { meal, sensations, sleepQuality, serenity, dinnerHour, notes ->
                            viewModel.addAgniLog(meal, sensations, sleepQuality, serenity, dinnerHour, notes)
                        },
                        onDeleteLog = { id ->
                            viewModel.deleteAgniLog(id)
                        }
                    )
                }

                // 5. State advisory Guide Screen
                composable("state_advisor") {
                    // The selection or preset is set before navigating so the target opens on it.
                    // `apothecaryTab` is left as it is, so the apothecary screen opens on
                    // whichever tab was last chosen.
                    StateAdvisorScreen(
                        onOpenApothecaryItem = { id ->
                            viewModel.selectApothecaryItem(id)
                            navController.navigate("apothecary")
                        },
                        onOpenPranayamaWithRhythm = { id ->
                            viewModel.setBreathPreset(id)
                            navController.navigate("pranayama")
                        }
                    )
                }

                // 6. Pranayama Rhythm Timer Screen
                composable("pranayama") {
                    // The starting preset comes from view model state set by the caller, so null
                    // (from home) and an id (from the advisor) choose between opening fresh and
                    // opening on a preset; the haptics toggle calls the same view model method as
                    // the settings screen.
                    PranayamaScreen(
                        selectedRhythmId = uiState.activeBreathPresetId.orEmpty(),
                        hapticsEnabled = uiState.preferences.hapticsEnabled,
                        onToggleHaptics = { enabled ->
                            viewModel.setHapticsEnabled(enabled)
                        }
                    )
                }

                // 7. Apothecary and Glossary Screen
                composable("apothecary") {
                    // `initialTab` is 0 from home and from item search, and 1 from glossary
                    // search. A preparation sets the timer preset and pushes the hydration screen,
                    // so back returns here with the same selection.
                    ApothecaryScreen(
                        items = uiState.apothecaryItems,
                        glossary = uiState.glossaryEntries,
                        favoriteIds = uiState.favoriteItemIds,
                        selectedId = uiState.selectedApothecaryId,
                        onSelectItem = { id ->
                            viewModel.selectApothecaryItem(id)
                        },
                        onToggleFavorite = { id ->
                            viewModel.toggleFavorite(id)
                        },
                        onLaunchTimer = { plant ->
                            viewModel.prepareTimerFromApothecary(plant)
                            navController.navigate("hydration_timer")
                        },
                        initialTab = apothecaryTab
                    )
                }

                // 8. Global Lexicon Search Screen
                composable("global_search") {
                    // Item results open tab 0 with that item selected, and glossary results open
                    // tab 1 with no selection. `onOpenToolRoute` passes its string straight to
                    // `navigate`, so it must match one of the routes declared in this host.
                    GlobalSearchScreen(
                        state = uiState,
                        onOpenApothecaryItem = { id ->
                            apothecaryTab = 0
                            viewModel.selectApothecaryItem(id)
                            navController.navigate("apothecary")
                        },
                        onOpenGlossary = {
                            apothecaryTab = 1
                            viewModel.selectApothecaryItem(null)
                            navController.navigate("apothecary")
                        },
                        onOpenAgniJournal = {
                            navController.navigate("agni_journal")
                        },
                        onOpenToolRoute = { route ->
                            navController.navigate(route)
                        }
                    )
                }

                // 9. Preferences and Plain-Data Backup Screen
                composable("menu_settings") {
                    // All settings actions go to the view model; `onNotifyStatus` sets the status
                    // message that the effect above shows as a snackbar and then clears.
                    MenuSettingsScreen(
                        state = uiState,
                        onSelectTheme = { newMode ->
                            viewModel.setThemeMode(newMode)
                        },
                        onToggleHaptics = { enabled ->
                            viewModel.setHapticsEnabled(enabled)
                        },
                        onGenerateBackupJson = {
                            viewModel.generateBackupJson()
                        },
                        onNotifyStatus = { message ->
                            viewModel.postStatus(message)
                        },
                        onClearAllData = {
                            viewModel.clearAllLocalData()
                        }
                    )
                }
            }
        }
    }
}
