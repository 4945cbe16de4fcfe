/*
 * Plain, non-Room value for one playlist entry, where title, stream URL and group label are
 * non-null.
 */
package com.velvofen.app.data

data class ParsedPlaylistEntry(
    val title: String,
    val streamUrl: String,
    val groupLabel: String,
    val logoUrl: String?,
    val tvgId: String?,
    val tvgName: String?,
    val channelNumber: String?,
)
