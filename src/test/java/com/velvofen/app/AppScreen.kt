package com.velvofen.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.velvofen.app.data.SectionType
import com.velvofen.app.playback.PlaybackService
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs block with the base URL of a local HTTP server on 127.0.0.1 whose handler answers every path.
 */
inline fun <T> withServer(handler: HttpHandler, block: (String) -> T): T {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", handler)
    server.start()
    try {
        return block("http://127.0.0.1:${server.address.port}")
    } finally {
        server.stop(0)
    }
}

/**
 * Does the host's part before MainActivity starts: Robolectric runs no service for bindService(),
 * so PlaybackService is created here and its binder handed to the MediaController's bind.
 */
class PlaybackHost : ExternalResource() {
    private val controller = Robolectric.buildService(PlaybackService::class.java)
    val service: PlaybackService get() = controller.get()

    public override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val binder = controller.create().get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), binder)
    }

    public override fun after() {
        controller.destroy()
    }
}

/**
 * MainActivity started from the real manifest, with helpers that act as a user does.
 */
@Config(qualifiers = "w411dp-h891dp")
abstract class AppScreen {
    val host = PlaybackHost()
    val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(composeRule)

    val container get() = (composeRule.activity.application as VelvofenApplication).container

    fun waitForText(text: String, substring: Boolean = false) = composeRule.waitUntil(20_000) {
        composeRule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForNoText(text: String) = composeRule.waitUntil(20_000) {
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun click(text: String) = composeRule.onNodeWithText(text).performClick()

    fun chip(label: String) = composeRule.onNode(hasText(label) and isSelectable()).performClick()

    fun openSection(label: String) =
        composeRule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    fun storedRows() = runBlocking { SectionType.entries.sumOf { container.repository.observeItems(it).first().size } }

    fun importText(m3u: String = PLAYLIST) {
        click("Import")
        composeRule.onNodeWithText("M3U text").performTextInput(m3u)
        click("Import text")
    }

    companion object {
        /** One entry per section, one adult group, and "News", which lands in Live TV for review. */
        val PLAYLIST = """
            #EXTM3U
            #EXTINF:-1 tvg-id="news.one" group-title="News",Evening News
            http://127.0.0.1:1/news.m3u8
            #EXTINF:-1 group-title="Movies",Star Film
            http://127.0.0.1:1/film.mp4
            #EXTINF:-1 group-title="Series",Space Saga
            http://127.0.0.1:1/saga.mp4
            #EXTINF:-1 group-title="Radio",Jazz Wave
            http://127.0.0.1:1/jazz.mp3
            #EXTINF:-1 group-title="Adult XXX",Late Night
            http://127.0.0.1:1/late.m3u8
        """.trimIndent()
    }
}
