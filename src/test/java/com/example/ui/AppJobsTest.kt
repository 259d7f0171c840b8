/*
 * Runs the app under Robolectric from MainActivity and drives each feature by tapping, typing and
 * scrolling. After each step the tests check the screen, the rows the DAOs return, or a fresh
 * preferences snapshot. Each `await` block returns null until the expected state appears, and its
 * result is then used as non-null. The `reveal` and `tap` helpers find nodes even when they sit
 * off-screen in a scrollable list, and they let recomposition settle before and after each action.
 */
package com.example.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.TestApp.await
import com.example.data.local.ThemeMode
import com.example.data.local.UkuxDatabase
import com.example.data.local.UserPreferencesRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each job driven from MainActivity as a person would. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * Order 0 makes FreshAppRule the outer rule, so it runs before the compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val fresh = FreshAppRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These are getters, so every access fetches the application context and database again.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val db get() = UkuxDatabase.getInstance(context)
    /**
     * Reads a new snapshot on each call, so `await { prefs()... }` re-reads the stored values on
     * every attempt.
     */
    private fun prefs() = runBlocking { UserPreferencesRepository(context).getSnapshot() }

    /** Scrolls whichever list holds the node to it, then returns it. */
    private fun reveal(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Waits for pending recomposition so the scrollable containers queried next are current.
        compose.waitForIdle()
        // Finds every node that supports scroll-to-node, because the target may sit in any of
        // several lists.
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        for (i in 0 until lists.fetchSemanticsNodes().size) {
            // A list that does not contain the node throws; runCatching ignores that and moves on
            // to the next list.
            runCatching { lists[i].performScrollToNode(matcher) }
        }
        // The scrolls are best-effort; a missing or ambiguous node fails only when the caller
        // asserts on or acts on this interaction.
        return compose.onNode(matcher)
    }

    private fun tap(matcher: SemanticsMatcher) {
        // Invokes the OnClick semantics action and then waits for idle, so navigation and state
        // changes finish before the next step.
        reveal(matcher).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    private fun tap(tag: String) = tap(hasTestTag(tag))

    @Test
    fun homeCardsOpenEachScreen() {
        // Maps each home card tag to the title its screen shows. Each pass returns home and checks
        // the wordmark, so the next card is tapped from the home screen.
        mapOf(
            "card_rhythm_calculator" to "RITMOS Y VENTANAS",
            "card_hydration_timer" to "HIDRATACIÓN Y BOTICARIO",
            "card_agni_journal" to "BITÁCORA DE AGNI",
            "card_state_advisor" to "ESTADO ACTUAL",
            "card_pranayama" to "PAUSA Y RESPIRACIÓN",
            "card_apothecary" to "BOTICARIO Y GLOSARIO"
        ).forEach { (card, title) ->
            tap(card)
            // Takes the first match, so the check still passes if the title text appears in more
            // than one node.
            compose.onAllNodesWithText(title).onFirst().assertIsDisplayed()
            tap("top_bar_back_button")
            compose.onNodeWithTag("brand_wordmark").assertIsDisplayed()
        }
    }

    @Test
    fun rhythmProfileIsSaved() {
        tap("card_rhythm_calculator")
        // After one plus press, both the stored rhythm snapshot and the preferences must hold 435
        // minutes (07:15). This shows that saving writes to both stores.
        tap("wake_time_plus_button")
        tap("save_rhythm_profile_button")
        val snapshot = await { runBlocking { db.rhythmDao().getAllOnce() }.firstOrNull() }
        assertEquals(435, snapshot.wakeUpMinutes)
        assertEquals(435, prefs().wakeUpMinutes)
    }

    @Test
    fun hydrationGlassIsSavedForToday() {
        tap("card_hydration_timer")
        tap("glasses_plus_button")
        // The next save updates today's row once the app's state holds it.
        await { ViewModelProvider(compose.activity)[UkuxViewModel::class.java].uiState.value.todayHydration }
        tap("glasses_plus_button")
        // Waits until the only row has reached two glasses. The stored weight must match
        // preferences, and the row count must stay 1, so the second tap updated the row rather
        // than inserting one.
        val record = await { runBlocking { db.hydrationDao().getAllOnce() }.firstOrNull()?.takeIf { it.glassesConsumed == 2 } }
        assertEquals(prefs().weightKg, record.weightKg)
        assertEquals(1, runBlocking { db.hydrationDao().getAllOnce() }.size)
    }

    @Test
    fun journalRefusesAnEmptyMealThenSavesListsAndDeletes() {
        tap("card_agni_journal")
        // Save stays disabled until a meal window is chosen.
        reveal(hasTestTag("agni_save")).assertIsNotEnabled()
        tap("agni_meal_0")
        reveal(hasTestTag("agni_notes")).performTextInput("nota de prueba")
        tap("agni_save")
        val log = await { runBlocking { db.agniLogDao().getAllOnce() }.firstOrNull { it.notes == "nota de prueba" } }
        // Choosing the first meal option stores the window "Desayuno".
        assertEquals("Desayuno", log.mealWindow)
        reveal(hasText("nota de prueba", substring = true)).assertExists()
        // The delete button's tag includes the row id, which ties the tap to the log that was just
        // saved.
        tap("delete_agni_log_${log.id}")
        await { runBlocking { db.agniLogDao().getAllOnce() }.takeIf { logs -> logs.none { it.id == log.id } } }
        // A stored dinner at 19:40 shows those minutes on its card.
        ViewModelProvider(compose.activity)[UkuxViewModel::class.java].addAgniLog("Cena", listOf("Calma"), 4, 4, 19 + 40 / 60f, "cena de prueba")
        reveal(hasText("Cena 19:40", substring = true)).assertExists()
    }

    @Test
    fun advisorGuidanceOpensItsPlant() {
        tap("card_state_advisor")
        // Selects four advisor options by their suffixes. The guidance text that follows must
        // contain "calor e intensidad".
        listOf("dig_hot", "temp_warm", "mind_sharp", "rest_warm").forEach { tap("advisor_option_$it") }
        reveal(hasText("calor e intensidad", substring = true)).assertExists()
        tap("advisor_open_apothecary_button")
        // The advisor button opens the apothecary detail screen on Hinojo.
        reveal(hasTestTag("apothecary_detail_back_button")).assertExists()
        reveal(hasText("Hinojo")).assertExists()
    }

    @Test
    fun pranayamaHapticsToggleIsStored() {
        tap("card_pranayama")
        // A fresh app starts with haptics on, so one tap on the switch must store false.
        assertTrue(prefs().hapticsEnabled)
        tap("pranayama_haptics_switch")
        await { prefs().takeIf { !it.hapticsEnabled } }
    }

    @Test
    fun apothecaryFavouriteAndPreparationStartTheTimer() {
        tap("card_apothecary")
        tap("toggle_favorite_menta")
        // The favourite is stored under the item id "menta".
        await { runBlocking { db.apothecaryFavoriteDao().getAllOnce() }.firstOrNull { it.itemId == "menta" } }
        tap("apothecary_card_jengibre")
        // Launching the timer from the Jengibre detail opens the hydration screen with the timer
        // preset to 10:00.
        tap("apothecary_launch_timer_button")
        compose.onAllNodesWithText("HIDRATACIÓN Y BOTICARIO").onFirst().assertIsDisplayed()
        reveal(hasTestTag("infusion_timer_display")).assertTextEquals("10:00")
        tap("timer_start_pause_button")
        // Advances the compose test clock by three seconds after start, so the display must have
        // moved off 10:00.
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitForIdle()
        val shown = compose.onNodeWithTag("infusion_timer_display").fetchSemanticsNode()
        // Reads the raw Text semantics value, joining its parts, to compare it with the starting
        // time.
        assertNotEquals("10:00", shown.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString())
    }

    @Test
    fun searchFindsPlantsTermsAndLogsAndOpensTheHit() {
        tap("header_search_button")
        reveal(hasTestTag("global_search_input")).performTextInput("calabaza")
        // Excludes nodes with a set-text action so the search field's own text cannot satisfy the
        // match.
        reveal(hasText("calabaza", substring = true) and !hasSetTextAction()).assertExists()
        compose.onNodeWithTag("global_search_input").performTextReplacement("Dosha")
        // The Dosha query must produce a clickable hit that reads DOSHA.
        reveal(hasText("DOSHA") and hasClickAction()).assertExists()
        compose.onNodeWithTag("global_search_input").performTextReplacement("Jengibre")
        // Taps the Jengibre result rather than the input, which must open the apothecary screen on
        // that plant's detail.
        tap(hasText("Jengibre") and hasClickAction() and !hasSetTextAction())
        compose.onAllNodesWithText("BOTICARIO Y GLOSARIO").onFirst().assertIsDisplayed()
        reveal(hasTestTag("apothecary_detail_back_button")).assertExists()
    }

    @Test
    fun settingsStoreThemeAndDeleteAllData() {
        tap("header_menu_button")
        tap("theme_mode_dark")
        // The dark theme must be stored before the delete, so the later reset to EDITORIAL is a
        // real change.
        await { prefs().takeIf { it.themeMode == ThemeMode.DARK } }
        tap(hasText("Borrar todos los datos"))
        tap("confirm_delete_all_button")
        await { runBlocking { db.agniLogDao().getAllOnce() }.takeIf { it.isEmpty() } }
        // Deleting all data also resets the theme preference to EDITORIAL, not only the logs.
        await { prefs().takeIf { it.themeMode == ThemeMode.EDITORIAL } }
    }
}
