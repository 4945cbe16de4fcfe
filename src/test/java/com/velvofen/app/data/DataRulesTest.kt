/*
 * Exercises PlaylistRepository and SettingsStore against an in-memory Room database that is built
 * per test instance and closed after each test. Playlists are written as M3U text through entry(),
 * and rows() gathers the stored items of every section. The tests cover keyword classification of
 * groups, moving a label to another section, failed or blank imports, and PIN locking.
 */
package com.velvofen.app.data

import android.app.Application
import android.net.Uri
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpHandler
import com.velvofen.app.withServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val database = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val repository = PlaylistRepository(app, database.playlistDao())

    @After
    fun close() = database.close()

    /**
     * The title doubles as the URL path, which is why callers strip spaces from it.
     */
    private fun entry(group: String, title: String) = "#EXTINF:-1 group-title=\"$group\",$title\nhttp://127.0.0.1:1/$title\n"

    /**
     * Collects the items of every SectionType, so assertions see all stored rows whatever section
     * they landed in.
     */
    private fun rows() = runBlocking { SectionType.entries.flatMap { repository.observeItems(it).first() } }

    @Test
    fun groupsAreClassifiedByKeywordWithExplicitLabelsFirst() = runBlocking {
        val groups = listOf("Music TV", "XXX Movies", "TV Shows", "Cinema", "Sports", "Misc 18+")
        repository.importPlaylistText(groups.joinToString("") { entry(it, it.replace(" ", "")) }, "test")
        val mappings = repository.observeMappings().first().associateBy { it.rawLabel }
        // The expected order pins down the keyword rules. "TV Shows" goes to SHOWS, not LIVE_TV,
        // and "XXX Movies" goes to LIVE_TV, not MOVIES. "Sports" is the only label left for
        // review.
        assertEquals(
            listOf("RADIO", "LIVE_TV", "SHOWS", "MOVIES", "LIVE_TV", "LIVE_TV"),
            groups.map { mappings.getValue(it).section },
        )
        assertEquals(listOf(false, true, false, false, false, true), groups.map { mappings.getValue(it).isAdult })
        assertEquals(listOf(false, false, false, false, true, false), groups.map { mappings.getValue(it).needsReview })
        // The adult flag is carried onto items: only the two adult groups come back flagged, under
        // their space-stripped titles.
        assertEquals(setOf("XXXMovies", "Misc18+"), rows().filter { it.isAdult }.map { it.title }.toSet())
    }

    @Test
    fun updateMappingMovesEveryItemOfTheLabelAndClearsReview() = runBlocking {
        repository.importPlaylistText(entry("Sports", "Match") + entry("Sports", "Race") + entry("News", "Brief"), "test")
        val sports = repository.observeMappings().first().single { it.rawLabel == "Sports" }
        repository.updateMapping(sports.copy(section = SectionType.SHOWS.name))
        // Equality with a two-argument GroupMappingEntity means every other field must be at its
        // constructor default. That includes the review flag that import sets on Sports.
        assertEquals(GroupMappingEntity("Sports", "SHOWS"), repository.observeMappings().first().single { it.rawLabel == "Sports" })
        assertEquals(listOf("Match", "Race"), repository.observeItems(SectionType.SHOWS).first().map { it.title })
        // News stays in LIVE_TV, so only the chosen label's items move.
        assertEquals(listOf("Brief"), repository.observeItems(SectionType.LIVE_TV).first().map { it.title })
    }

    @Test
    fun failedUrlsAndBlankFilesWriteNothing() = runBlocking {
        // Answers 200 for /empty.m3u and 404 for every other path. A length of -1 tells HttpServer
        // that no body follows.
        val emptyOrMissing = HttpHandler { exchange ->
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/empty.m3u") 200 else 404, -1)
            exchange.close()
        }
        withServer(emptyOrMissing) { base ->
            for (path in listOf("/missing.m3u", "/empty.m3u")) {
                val failure = runCatching { repository.importPlaylistUrl("$base$path") }
                // Both a 404 and an empty 200 must surface as IllegalStateException.
                assertTrue(failure.exceptionOrNull() is IllegalStateException)
            }
        }
        // A local file holding only whitespace must import without throwing. rows() below then
        // confirms that nothing from any import was stored.
        repository.importPlaylistUri(Uri.fromFile(File.createTempFile("blank", ".m3u").apply { writeText("  \n") }))
        assertEquals(emptyList<PlaylistItemEntity>(), rows())
    }

    @Test
    fun adultPinUnlocksOnlyWhenStoredAndANewPinRelocks() = runBlocking {
        val settings = SettingsStore(app)
        // With no PIN stored, even an empty attempt must not unlock.
        assertFalse(settings.unlockAdult(""))
        settings.setAdultPin("1357")
        assertFalse(settings.unlockAdult("7531"))
        assertTrue(settings.unlockAdult("1357"))
        assertTrue(settings.adultUnlocked.value)
        // A new PIN must end the current unlock and make the old PIN useless.
        settings.setAdultPin("2468")
        assertFalse(settings.adultUnlocked.value)
        assertFalse(settings.unlockAdult("1357"))
    }
}
