package com.velvofen.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): Robolectric stands in for Android. Starts MainActivity, optionally acts
 * as a user through -Dsteps ("click <text or description>|type <field label>=<text or @file>|pick <file>|wait <text>"),
 * prints the texts on screen and writes target/velvofen-screen.png. A click takes the last match, as a
 * popup lies on top. Its name keeps it out of the test run.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppScreen() {
    private fun texts() = composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Lets Room, DataStore and the player's clock run until the texts stop changing. */
    private fun settle() {
        var before: List<String>
        var rounds = 0
        do {
            before = texts()
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(10)
            }
            composeRule.waitForIdle()
        } while ((before != texts() || before.isEmpty()) && ++rounds < 30)
    }

    private fun step(step: String) {
        val verb = step.substringBefore(' ')
        val argument = step.substringAfter(' ')
        when (verb) {
            "click" -> composeRule.onAllNodes(hasText(argument) or hasContentDescription(argument)).onLast().performClick()
            "type" -> {
                val value = argument.substringAfter('=')
                composeRule.onNode(hasSetTextAction() and hasText(argument.substringBefore('=')))
                    .performTextInput(if (value.startsWith("@")) File(value.drop(1)).readText() else value)
            }
            "pick" -> {
                val activity = shadowOf(composeRule.activity)
                val request = activity.nextStartedActivityForResult
                activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(argument))))
            }
            "wait" -> waitForText(argument, substring = true)
        }
        settle()
    }

    @Test
    fun start() {
        settle()
        System.getProperty("steps").orEmpty().split('|').filter { it.isNotBlank() }.forEach { step(it.trim()) }
        println("Texts on screen:")
        texts().forEach { println("  $it") }
        val view = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/velvofen-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
