package com.velvofen.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "library_entries")
data class LibraryEntryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)
