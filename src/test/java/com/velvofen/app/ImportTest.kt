package com.velvofen.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpHandler
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ImportTest : AppScreen() {
    @Test
    fun pastedTextLandsInItsSectionsOnceWithAdultGroupsHidden() {
        waitForText("Moonlit News Preview")
        importText()
        waitForText("Evening News")
        waitForText("Adult groups hidden")
        assertTrue(composeRule.onAllNodesWithText("Late Night").fetchSemanticsNodes().isEmpty())
        listOf("Movies" to "Star Film", "Shows" to "Space Saga", "Radio" to "Jazz Wave").forEach { (section, title) ->
            openSection(section)
            waitForText(title)
        }
        assertEquals(9, storedRows())
        importText()
        composeRule.waitForIdle()
        Thread.sleep(500)
        assertEquals(9, storedRows())
    }

    @Test
    fun urlImportsItsPlaylistAndAMissingOneShowsTheImportError() {
        val playlist = HttpHandler { exchange ->
            val body = PLAYLIST.toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/list.m3u") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        withServer(playlist) { base ->
            click("Import")
            composeRule.onNodeWithText("Playlist URL").performTextInput("$base/list.m3u")
            click("Import URL")
            waitForText("Evening News")
            click("Import")
            composeRule.onNodeWithText("Playlist URL").performTextInput("$base/list.m3u.missing")
            click("Import URL")
            waitForText("Couldn't import that playlist", substring = true)
        }
    }

    @Test
    fun pickedFileImportsThroughTheDocumentPicker() {
        val file = File.createTempFile("picked", ".m3u").apply { writeText(PLAYLIST) }
        click("Import")
        click("Pick a file")
        composeRule.waitForIdle()
        val activity = shadowOf(composeRule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitForText("Evening News")
    }
}
