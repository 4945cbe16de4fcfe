/*
 * Builds one playlist card per index for a lazy list, wrapping the callbacks in per-item action
 * objects so each card gets handlers bound to that item's id.
 */
package com.velvofen.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velvofen.app.data.PlaylistItemEntity

class PlaylistItemContent(
    private val items: List<PlaylistItemEntity>,
    private val onRequestImport: () -> Unit,
    private val onMarkPlayed: (Long) -> Unit,
    private val onPlayItem: (Long) -> Unit,
    private val onToggleFavorite: (Long, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Remembered on the item and its callbacks, so recomposition reuses the same action object
        // until one of these changes.
        val onPlay = remember(item, onRequestImport, onMarkPlayed, onPlayItem) {
            PlaylistItemPlayAction(
                item = item,
                onRequestImport = onRequestImport,
                onMarkPlayed = onMarkPlayed,
                onPlayItem = onPlayItem
            )
        }
        // Cached the same way, keyed on the toggle callback and the item.
        val onFavoriteToggle = remember(onToggleFavorite, item) {
            PlaylistItemFavoriteToggle(
                onToggleFavorite = onToggleFavorite,
                item = item
            )
        }
        PlaylistItemCard(
            item = item,
            onClick = onPlay,
            onFavoriteToggle = onFavoriteToggle
        )
    }
}
