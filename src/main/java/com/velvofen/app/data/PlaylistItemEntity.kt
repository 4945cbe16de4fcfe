package com.velvofen.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * id 0 lets Room assign the key on insert. importedAt is taken when the object is built, not when
 * it is stored. sourceKey is unique, so re-importing an entry replaces its row.
 */
@Entity(tableName = "playlist_items", indices = [Index(value = ["sourceKey"], unique = true)])
data class PlaylistItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sourceKey: String,
    val title: String,
    val streamUrl: String,
    val groupLabel: String,
    val logoUrl: String? = null,
    val tvgId: String? = null,
    val tvgName: String? = null,
    val channelNumber: String? = null,
    val section: String,
    val isAdult: Boolean = false,
    val isFavorite: Boolean = false,
    val lastPlayedAt: Long = 0L,
    val importedAt: Long = System.currentTimeMillis(),
    val isSample: Boolean = false
)
