/*
 * Launches MainActivity under Robolectric and checks that the brand wordmark tag and one
 * home-screen text are displayed. It then prints every text found in the semantics trees of all
 * roots.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app as a person would and prints what its first screen shows (the README's start). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheHomeScreen() {
        compose.waitForIdle()
        compose.onNodeWithTag("brand_wordmark").assertIsDisplayed()
        compose.onNodeWithText("Corazón de la Tierra").assertIsDisplayed()
        // walk gathers a node's Text values and then its children's, in order, so the printout
        // reads depth first from each root. It asserts nothing beyond the two checks above.
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
                (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                    n.children.flatMap { walk(it) }
            walk(root)
        }
        println("== Home screen shows ==\n" + texts.joinToString("\n"))
    }
}
