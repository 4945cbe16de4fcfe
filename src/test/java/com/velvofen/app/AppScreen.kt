package com.velvofen.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.velvofen.app.playback.PlaybackService
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Does the host's part before MainActivity starts: Robolectric runs no service for bindService(),
 * so PlaybackService is created here and its binder handed to the MediaController's bind.
 */
class PlaybackHost : ExternalResource() {
    lateinit var service: PlaybackService

    public override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        service = Robolectric.buildService(PlaybackService::class.java).create().get()
        val binder = service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), binder)
    }
}

/**
 * MainActivity started from the real manifest, with helpers that act as a user does.
 */
abstract class AppScreen {
    val host = PlaybackHost()
    val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(composeRule)

    val container get() = (composeRule.activity.application as VelvofenApplication).container

    fun waitForText(text: String, substring: Boolean = false) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForNoText(text: String) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun click(text: String) = composeRule.onNodeWithText(text).performClick()

    fun inDialog(text: String): SemanticsNodeInteraction =
        composeRule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    fun importText(m3u: String) {
        click("Import")
        inDialog("M3U text").performTextInput(m3u)
        inDialog("Import text").performClick()
    }
}
