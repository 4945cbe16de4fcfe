/*
 * Lists the playlist sections with their display labels and guesses a section from a free-text
 * group label.
 */
package com.velvofen.app.data

enum class SectionType(val label: String) {
    LIVE_TV("Live TV"),
    MOVIES("Movies"),
    SHOWS("Shows"),
    RADIO("Radio");

    companion object {
        fun fromLabel(label: String): SectionType {
            val lower = label.lowercase()
            // The checks run in order and the first match wins, so "Music Movies" gives RADIO.
            // Matching is by substring, so "Showcase" gives SHOWS. A label with no keyword gives
            // LIVE_TV.
            return when {
                lower.contains("radio") ||
                    lower.contains("music") ||
                    lower.contains("audio") ||
                    lower.contains("podcast") -> RADIO
                lower.contains("movie") ||
                    lower.contains("film") ||
                    lower.contains("cinema") -> MOVIES
                lower.contains("series") ||
                    lower.contains("show") ||
                    lower.contains("soap") ||
                    lower.contains("drama") -> SHOWS
                else -> LIVE_TV
            }
        }
    }
}
