/*
 * Checks that the first launch stores four sample rows and shows "Moonlit News Preview".
 * Recreating the activity must show the same text without adding rows.
 */
package com.velvofen.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest : AppScreen() {
    @Test
    fun seedsTheFourSamplesOnceAndShowsTheFirstSection() {
        waitForText("Moonlit News Preview")
        assertEquals(4, storedRows())
        composeRule.activityRule.scenario.recreate()
        waitForText("Moonlit News Preview")
        composeRule.waitForIdle()
        assertEquals(4, storedRows())
    }
}
