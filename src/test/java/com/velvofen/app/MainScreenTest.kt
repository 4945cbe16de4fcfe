package com.velvofen.app

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainScreenTest : AppScreen() {
    @Test
    fun eachSectionShowsItsLabelDescriptionCountAndCards() {
        listOf(
            Triple("Movies", "Movie rows and on-demand streams.", "Nebula Cinema Preview"),
            Triple("Shows", "Series and episodic entries.", "Afterglow Series Preview"),
            Triple("Radio", "Audio-first playback stays available in the background.", "Quiet Orbit Radio Preview"),
            Triple("Live TV", "Live channels from your own playlist.", "Moonlit News Preview"),
        ).forEach { (section, description, title) ->
            openSection(section)
            waitForText(description)
            waitForText(title)
            composeRule.onNodeWithText("1 item").assertExists()
        }
        composeRule.onNodeWithText("Search titles").performTextInput("nothing like this")
        waitForText("Nothing to show in Live TV.")
        click("Import a playlist")
        waitForText("Import playlist")
    }

    @Test
    fun queryGroupChipsAndModesNarrowTheCards() {
        importText()
        waitForText("Evening News")
        composeRule.onNodeWithText("Search titles").performTextInput("EVENING")
        waitForNoText("Moonlit News Preview")
        composeRule.onNodeWithText("EVENING").performTextClearance()
        waitForText("Moonlit News Preview")
        chip("News")
        waitForNoText("Moonlit News Preview")
        chip("All groups")
        waitForText("Moonlit News Preview")

        composeRule.onNodeWithContentDescription("Favorite Evening News").performClick()
        composeRule.waitUntil(10_000) {
            composeRule.onAllNodesWithContentDescription("Unfavorite Evening News").fetchSemanticsNodes().isNotEmpty()
        }
        chip("Favorites")
        waitForNoText("Moonlit News Preview")
        waitForText("Evening News")
        chip("Recent")
        waitForText("Nothing to show in Live TV.")
    }
}
