/*
 * Checks PlaylistParser on indented M3U snippets, which are trimmed with trimIndent before
 * parsing. The cases cover title precedence, mapping attributes onto entry fields, and which lines
 * are skipped.
 */
package com.velvofen.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaylistParserTest {
    private fun parse(text: String) = PlaylistParser().parse(text.trimIndent())

    @Test
    fun titleComesFromTvgNameThenTrailingTextThenTvgIdThenFallback() {
        val titles = parse(
            """
            #EXTINF:-1 tvg-name="Named" tvg-id="id.one",Trailing
            http://a
            #EXTINF:-1 tvg-id="id.two",Trailing, with comma
            http://b
            #EXTINF:-1 tvg-id="id.three",
            http://c
            #EXTINF:-1,
            http://d
            """,
        ).map { it.title }
        // Title text is taken after the last comma and is not trimmed, hence " with comma". An
        // empty trailing text falls back to tvg-id, and with neither present the title becomes
        // "Untitled stream".
        assertEquals(listOf("Named", " with comma", "id.three", "Untitled stream"), titles)
    }

    @Test
    fun attributesFillTheEntryAndAMissingGroupIsUnsorted() {
        val (first, second) = parse(
            """
            #EXTINF:-1 tvg-id="n1" tvg-logo="http://logo" tvg-chno="7" group-title="News",One
            http://one
            #EXTINF:-1 group-title="",Two
            http://two
            """,
        )
        // The sixth field is expected to be null because none of these attributes supplies it.
        assertEquals(ParsedPlaylistEntry("One", "http://one", "News", "http://logo", "n1", null, "7"), first)
        // An empty group-title counts as missing.
        assertEquals("Unsorted", second.groupLabel)
    }

    @Test
    fun blankAndCommentLinesAreSkippedAndOnlyTheLastExtinfBeforeAUrlCounts() {
        val entries = parse(
            """
            #EXTM3U
            http://orphan

            #EXTINF:-1,Lost
            #EXTINF:-1,Kept
            #EXTVLCOPT:http-user-agent=x
              http://kept
            """,
        )
        // A URL with no EXTINF before it is dropped, and a later EXTINF replaces an earlier one.
        // Other # lines between an EXTINF and its URL are ignored, and leading spaces are trimmed
        // from the URL.
        assertEquals(listOf("Kept" to "http://kept"), entries.map { it.title to it.streamUrl })
    }
}
