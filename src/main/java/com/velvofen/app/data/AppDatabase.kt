/*
 * Room database over four tables that exposes only the playlist DAO, at schema version 1 with no
 * schema export.
 */
package com.velvofen.app.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        LibraryEntryEntity::class,
        PlaylistItemEntity::class,
        GroupMappingEntity::class,
        ProfileSessionEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun playlistDao(): PlaylistDao
}
