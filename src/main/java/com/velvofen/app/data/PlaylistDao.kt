/*
 * Room data access for playlist items and for mappings from raw group labels to sections. The
 * observe methods return Flows that emit again whenever their tables change, while the suspend
 * methods do single reads and writes. Every insert uses REPLACE, so a row that conflicts on the
 * primary key or the unique sourceKey is deleted and inserted again.
 */
package com.velvofen.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    /**
     * Both sort keys ignore case, so "news" and "News" groups sort together, and titles are
     * ordered within each group.
     */
    @Query("SELECT * FROM playlist_items WHERE section = :section ORDER BY groupLabel COLLATE NOCASE ASC, title COLLATE NOCASE ASC")
    fun observeItemsForSection(section: String): Flow<List<PlaylistItemEntity>>

    @Query("SELECT * FROM playlist_items WHERE isFavorite = 1 ORDER BY title COLLATE NOCASE ASC")
    fun observeFavorites(): Flow<List<PlaylistItemEntity>>

    /**
     * lastPlayedAt defaults to 0, so rows that were never played are left out, and the newest
     * plays come first, up to limit rows (20 by default).
     */
    @Query("SELECT * FROM playlist_items WHERE lastPlayedAt > 0 ORDER BY lastPlayedAt DESC LIMIT :limit")
    fun observeRecent(limit: Int = 20): Flow<List<PlaylistItemEntity>>

    @Query("SELECT COUNT(*) FROM playlist_items WHERE section = :section")
    fun observeSectionCount(section: String): Flow<Int>

    /**
     * GROUP BY returns each distinct label once, even when many items share it.
     */
    @Query("SELECT groupLabel FROM playlist_items WHERE section = :section GROUP BY groupLabel ORDER BY groupLabel COLLATE NOCASE ASC")
    fun observeGroupLabelsForSection(section: String): Flow<List<String>>

    @Query("SELECT COUNT(*) FROM playlist_items")
    suspend fun countItems(): Int

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM playlist_items WHERE id = :itemId LIMIT 1")
    suspend fun getItem(itemId: Long): PlaylistItemEntity?

    @Query("SELECT * FROM group_mappings ORDER BY rawLabel COLLATE NOCASE ASC")
    fun observeMappings(): Flow<List<GroupMappingEntity>>

    /**
     * Matches rawLabel exactly under SQLite's default case-sensitive comparison.
     */
    @Query("SELECT * FROM group_mappings WHERE rawLabel = :rawLabel LIMIT 1")
    suspend fun getMapping(rawLabel: String): GroupMappingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItem(item: PlaylistItemEntity): Long

    /**
     * When an entry is imported again with id 0 and the same sourceKey, the old row is replaced by
     * a row with a new id, and isFavorite and lastPlayedAt take the new object's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItems(items: List<PlaylistItemEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMapping(mapping: GroupMappingEntity)

    /**
     * Updating an id that does not exist changes no rows and raises no error.
     */
    @Query("UPDATE playlist_items SET isFavorite = :favorite WHERE id = :itemId")
    suspend fun setFavorite(itemId: Long, favorite: Boolean)

    @Query("UPDATE playlist_items SET lastPlayedAt = :playedAt WHERE id = :itemId")
    suspend fun markPlayed(itemId: Long, playedAt: Long)

    /**
     * Moves every item whose groupLabel equals rawLabel exactly into the given section name.
     */
    @Query("UPDATE playlist_items SET section = :section WHERE groupLabel = :rawLabel")
    suspend fun updateSectionForLabel(rawLabel: String, section: String)
}
