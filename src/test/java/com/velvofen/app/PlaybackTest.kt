package com.velvofen.app

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpHandler
import com.velvofen.app.data.PlaybackController
import com.velvofen.app.data.SampleData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PlaybackTest : AppScreen() {
    /** Half a second of silent 8 kHz mono 16-bit PCM in a WAV file. */
    private fun wav(): ByteArray {
        val data = 8000
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data).array()
    }

    private fun advanceUntil(condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        throw AssertionError("Playback did not reach the expected state")
    }

    @Test
    fun tappingACardPlaysItThroughTheSessionThenStopAndClose() {
        val requests = AtomicInteger()
        val tone = HttpHandler { exchange ->
            requests.incrementAndGet()
            val body = wav()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        withServer(tone) { base ->
            val url = "$base/tone.wav"
            importText("#EXTM3U\n#EXTINF:-1 group-title=\"Radio\",Test Tone\n$url\n")
            openSection("Radio")
            waitForText("Test Tone")
            click("Test Tone")
            val player = host.service.sessions.single().player
            advanceUntil { player.currentMediaItem?.localConfiguration?.uri.toString() == url && player.playWhenReady && requests.get() > 0 }
            waitForText("Now playing: Test Tone")
            chip("Recent")
            waitForText("Test Tone")

            click("Stop")
            advanceUntil { !player.playWhenReady }
            waitForText("Now playing: Test Tone")
            click("Close")
            waitForNoText("Now playing: Test Tone")
        }
    }

    @Test
    fun aSampleCardAsksForAnImportInstead() {
        openSection("Radio")
        waitForText("Quiet Orbit Radio Preview")
        click("Quiet Orbit Radio Preview")
        waitForText("Import playlist")
    }

    @Test
    fun controllerReportsSamplesAndAMissingConnectionWithoutPlaying() {
        val controller = PlaybackController(composeRule.activity.application)
        val sample = SampleData.items().first()
        controller.play(sample.copy(isSample = false))
        assertEquals("Playback is still connecting.", controller.playbackErrors.value)
        controller.play(sample)
        assertTrue(controller.playbackErrors.value!!.startsWith("This is preview data only."))
        assertEquals(null, controller.currentItem.value)
    }
}
