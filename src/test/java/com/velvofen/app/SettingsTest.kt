/*
 * UI tests that drive the running app through its settings dialog. One test saves an adult PIN,
 * waits until the store holds it, is refused with a wrong PIN and is then let in with the saved
 * one. The other test reassigns a group flagged for review to another section and checks that its
 * items follow the group.
 */
package com.velvofen.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest : AppScreen() {
    @Test
    fun adultItemsStayHiddenUntilTheSavedPinUnlocksThem() {
        importText()
        waitForText("Adult groups hidden")
        click("Adult groups hidden")
        composeRule.onNodeWithText("PIN").performTextInput("2468")
        click("Save PIN")
        // Saving runs in the background, so the test polls the settings store for up to 10 seconds
        // before unlocking. This way the mismatch below is checked against a PIN that is really
        // stored.
        composeRule.waitUntil(10_000) { runBlocking { container.settingsStore.hasAdultPin() } }
        composeRule.onNodeWithText("Unlock PIN").performTextInput("1111")
        click("Unlock")
        waitForText("PIN did not match.")
        // The field is located by its current content "1111". Replacing the text, rather than
        // typing more, keeps it from becoming "11112468".
        composeRule.onNodeWithText("1111").performTextReplacement("2468")
        click("Unlock")
        waitForText("Adult groups unlocked for this session.")
        click("Done")
        waitForText("Late Night")
        waitForNoText("Adult groups hidden")
    }

    @Test
    fun movingAGroupMovesItsItemsAndClearsItsReviewFlag() {
        importText()
        waitForText("3 items")
        click("3 items")
        waitForText("News: Live TV (needs review)")
        click("News: Live TV (needs review)")
        // "Shows" can also appear outside the menu, so the match is limited to nodes inside a
        // popup.
        composeRule.onNode(hasText("Shows") and hasAnyAncestor(isPopup())).performClick()
        waitForText("News: Shows")
        click("Done")
        // Evening News disappearing from the current section shows that it moved along with its
        // group.
        waitForNoText("Evening News")
        openSection("Shows")
        waitForText("Evening News")
    }
}
