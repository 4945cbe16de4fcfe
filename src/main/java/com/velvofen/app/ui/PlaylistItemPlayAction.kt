/*
 * Handles a tap on a playlist item; a sample item asks for an import instead of playing.
 */
package com.velvofen.app.ui

import com.velvofen.app.data.PlaylistItemEntity

internal class PlaylistItemPlayAction(
    private val item: PlaylistItemEntity,
    private val onRequestImport: () -> Unit,
    private val onMarkPlayed: (Long) -> Unit,
    private val onPlayItem: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (item.isSample) onRequestImport() else {
            // A real item is marked played before playback starts.
            onMarkPlayed(item.id)
            onPlayItem(item.id)
        }
    }
}
