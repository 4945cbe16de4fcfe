/*
 * Turns M3U playlist text into entries. Lines are trimmed and blank lines dropped. Each #EXTINF
 * line is read for quoted attributes and a trailing title, and the next line that is not a comment
 * becomes that entry's stream URL.
 */
package com.velvofen.app.data

/**
 * Captures key="value" pairs whose keys are word characters or hyphens and whose values contain no
 * quote.
 */
internal val extInfAttributes = Regex("([\\w-]+)=\"([^\"]*)\"")

class PlaylistParser {
    fun parse(text: String): List<ParsedPlaylistEntry> {
        val lines = text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()

        val parsed = mutableListOf<ParsedPlaylistEntry>()
        // A second #EXTINF replaces one still waiting for a URL, so that first entry is dropped,
        // and URL lines with nothing pending are ignored.
        var pending: ParsedPlaylistEntry? = null
        for (line in lines) {
            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                pending = parseExtInf(line)
                continue
            }
            // The first non-comment line after an #EXTINF entry is its stream URL
            if (!line.startsWith("#") && pending != null) {
                parsed += pending.copy(streamUrl = line)
                pending = null
            }
        }
        return parsed
    }

    private fun parseExtInf(line: String): ParsedPlaylistEntry {
        // With no comma, the whole line becomes the title.
        val title = line.substringAfterLast(',')
        val attributes = extInfAttributes.findAll(line).associate { match ->
            match.groupValues[1] to match.groupValues[2]
        }
        // tvg-name wins over the trailing title: for #EXTINF:-1 tvg-name="A",B the title is A.
        val normalizedTitle = attributes["tvg-name"]
            ?: title.takeIf { it.isNotBlank() }
            ?: attributes["tvg-id"]
            ?: "Untitled stream"

        return ParsedPlaylistEntry(
            title = normalizedTitle,
            streamUrl = "",
            groupLabel = attributes["group-title"]?.takeIf { it.isNotBlank() } ?: "Unsorted",
            logoUrl = attributes["tvg-logo"],
            tvgId = attributes["tvg-id"],
            tvgName = attributes["tvg-name"],
            channelNumber = attributes["tvg-chno"],
        )
    }
}
