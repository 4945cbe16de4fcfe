/*
 * Creates the app's shared objects once: the Room database, a repository over its playlist DAO, a
 * settings store and a playback controller.
 */
package com.velvofen.app.data

import android.app.Application
import androidx.room.Room

class VelvofenContainer(
    val application: Application,
) {
    /**
     * A missing migration wipes and recreates the database.
     */
    private val database: AppDatabase = Room.databaseBuilder(
        application,
        AppDatabase::class.java,
        "velvofen.db",
    ).fallbackToDestructiveMigration().build()

    val repository: PlaylistRepository = PlaylistRepository(
        application,
        database.playlistDao(),
    )

    val settingsStore = SettingsStore(application)
    val playbackController = PlaybackController(application)
}
