package com.velvofen.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "profile_sessions")
data class ProfileSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)
