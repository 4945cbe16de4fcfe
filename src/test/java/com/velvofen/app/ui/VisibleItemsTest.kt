/*
 * Tests visibleItems on four fixed items, where query, group, mode and the unlock flag each narrow
 * or reorder the list.
 */
package com.velvofen.app.ui

import com.velvofen.app.data.PlaylistItemEntity
import org.junit.Assert.assertEquals
import org.junit.Test

class VisibleItemsTest {
    /**
     * playedAt 0 counts as never played, as the Recent case shows by leaving Gamma out.
     */
    private fun item(title: String, group: String = "News", adult: Boolean = false, favorite: Boolean = false, playedAt: Long = 0) =
        PlaylistItemEntity(sourceKey = title, title = title, streamUrl = "", groupLabel = group, section = "LIVE_TV",
            isAdult = adult, isFavorite = favorite, lastPlayedAt = playedAt)

    private val items = listOf(
        item("Alpha", playedAt = 10),
        item("Beta", group = "Sport", favorite = true, playedAt = 30),
        item("Gamma", favorite = true),
        item("Night", group = "Adult", adult = true, playedAt = 20),
    )

    private fun titles(query: String = "", group: String = "", mode: String = "All", unlocked: Boolean = false) =
        visibleItems(items, query, group, mode, unlocked).map { it.title }

    @Test
    fun queryAndGroupNarrowByTitleAndExactLabel() {
        // The query is trimmed and compared case-insensitively against titles.
        assertEquals(listOf("Gamma"), titles(query = " gAM "))
        assertEquals(listOf("Beta"), titles(group = "Sport"))
        // The group must equal the whole label, so a prefix matches nothing.
        assertEquals(emptyList<String>(), titles(group = "Spo"))
    }

    @Test
    fun modesKeepFavoritesOrPlayedItemsNewestFirst() {
        assertEquals(listOf("Beta", "Gamma"), titles(mode = "Favorites"))
        // Recent sorts by lastPlayedAt, newest first: Beta (30) comes before Alpha (10). Night
        // (20) appears only once the list is unlocked.
        assertEquals(listOf("Beta", "Alpha"), titles(mode = "Recent"))
        assertEquals(listOf("Beta", "Night", "Alpha"), titles(mode = "Recent", unlocked = true))
    }

    @Test
    fun adultItemsShowOnlyWhenUnlocked() {
        // Without a mode, the input order is kept.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles())
        assertEquals(listOf("Alpha", "Beta", "Gamma", "Night"), titles(unlocked = true))
    }
}
