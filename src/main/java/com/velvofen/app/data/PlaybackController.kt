/*
 * Connects to the app's playback service through a media session and plays one stream at a time.
 * It exposes the playing item and the latest user-facing error message as state flows. The
 * controller is null until the asynchronous connection finishes on the main executor. Until then,
 * play() reports that playback is still connecting and does not queue the item. play() rejects
 * sample items first, then checks the connection, and changes state only after the player has
 * taken the new item.
 */
package com.velvofen.app.data

import android.content.ComponentName
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.velvofen.app.playback.PlaybackService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlaybackController(private val context: Context) {
    @Volatile
    private var controller: MediaController? = null

    private val _currentItem = MutableStateFlow<PlaylistItemEntity?>(null)
    val currentItem: StateFlow<PlaylistItemEntity?> = _currentItem.asStateFlow()

    private val _playbackErrors = MutableStateFlow<String?>(null)
    val playbackErrors: StateFlow<String?> = _playbackErrors.asStateFlow()

    init {
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener(
            {
                // The listener runs only after the future has completed, so get() returns without
                // blocking.
                controller = future.get()
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    fun player(): MediaController? = controller

    fun play(item: PlaylistItemEntity) {
        if (item.isSample) {
            _playbackErrors.value = "This is preview data only. Import your own playlist to play streams."
            return
        }

        // The field is read once into a local, so the null check and every call below use the same
        // instance.
        val player = controller
        if (player == null) {
            _playbackErrors.value = "Playback is still connecting."
            return
        }

        player.setMediaItem(
            MediaItem.Builder()
                .setUri(item.streamUrl)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(item.title)
                        .setArtist(item.groupLabel)
                        .setDisplayTitle(item.title)
                        .build()
                )
                .build()
        )
        player.prepare()
        player.playWhenReady = true
        // The current item is updated and the error cleared only here, so a rejected play() leaves
        // both flows as they were.
        _currentItem.value = item
        _playbackErrors.value = null
    }

    fun stop() {
        controller?.pause()
    }

    fun clearCurrentItem() {
        controller?.pause()
        _currentItem.value = null
    }

    fun clearPlaybackError() {
        _playbackErrors.value = null
    }
}
