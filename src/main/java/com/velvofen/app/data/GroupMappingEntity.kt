/*
 * Room row keyed by a raw group label, mapping it to a section with adult and review flags.
 */
package com.velvofen.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "group_mappings")
data class GroupMappingEntity(
    @PrimaryKey val rawLabel: String,
    val section: String,
    val isAdult: Boolean = false,
    val needsReview: Boolean = false,
)
