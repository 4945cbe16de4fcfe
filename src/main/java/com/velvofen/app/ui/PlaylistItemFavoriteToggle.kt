/*
 * Binds a favorite toggle to one item, forwarding the new state with that item's id.
 */
package com.velvofen.app.ui

import com.velvofen.app.data.PlaylistItemEntity

internal class PlaylistItemFavoriteToggle(
    private val onToggleFavorite: (Long, Boolean) -> Unit,
    private val item: PlaylistItemEntity
) : (Boolean) -> Unit {
    override fun invoke(favorite: Boolean) = onToggleFavorite(item.id, favorite)
}
