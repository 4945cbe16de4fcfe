/*
 * Immutable UI state whose fields all default to null or false.
 */
package com.velvofen.app

import com.velvofen.app.data.PlaylistItemEntity

data class VelvofenAppState(
    val playbackItem: PlaylistItemEntity? = null,
    val playbackError: String? = null,
    val importError: String? = null,
    val adultUnlocked: Boolean = false,
)
