/*
 * Holds the app's UI state and passes user actions to the playlist repository, settings store and
 * playback controller taken from a shared container. Collectors started at construction copy the
 * adult-unlock flag, playback errors and the current playback item into one state flow, so the UI
 * observes a single immutable snapshot. Each action runs as a coroutine in the view model scope
 * and is cancelled when the view model is cleared. Import failures become a user-facing error
 * string, and unlocking reports back through a callback.
 */
package com.velvofen.app

import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.session.MediaController
import com.velvofen.app.data.GroupMappingEntity
import com.velvofen.app.data.VelvofenContainer
import com.velvofen.app.data.PlaybackController
import com.velvofen.app.data.PlaylistItemEntity
import com.velvofen.app.data.PlaylistRepository
import com.velvofen.app.data.SectionType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VelvofenViewModel(
    private val container: VelvofenContainer,
) : AndroidViewModel(container.application) {
    private val repository: PlaylistRepository = container.repository
    private val settings = container.settingsStore
    private val playback: PlaybackController = container.playbackController

    /**
     * Every update copies the current snapshot and changes one field, so values written by the
     * other collectors or by an import error are kept.
     */
    private val _appState = MutableStateFlow(VelvofenAppState())
    val appState = _appState.asStateFlow()

    /**
     * Each flow gets its own coroutine because collect suspends until its flow completes; in one
     * coroutine, a later flow would not be collected until the earlier one ended.
     */
    init {
        viewModelScope.launch {
            settings.adultUnlocked.collect { unlocked ->
                _appState.value = _appState.value.copy(adultUnlocked = unlocked)
            }
        }
        viewModelScope.launch {
            playback.playbackErrors.collect { error ->
                _appState.value = _appState.value.copy(playbackError = error)
            }
        }
        viewModelScope.launch {
            playback.currentItem.collect { item ->
                _appState.value = _appState.value.copy(playbackItem = item)
            }
        }
    }

    fun ensurePreviewSeeded() {
        viewModelScope.launch {
            repository.ensurePreviewSeeded()
        }
    }

    fun importPlaylistText(text: String, sourceLabel: String = "Pasted text") {
        runImport { repository.importPlaylistText(text, sourceLabel) }
    }

    fun importPlaylistUri(uri: Uri) {
        runImport { repository.importPlaylistUri(uri) }
    }

    fun importPlaylistUrl(url: String) {
        runImport { repository.importPlaylistUrl(url) }
    }

    /**
     * Any exception from the block, such as a failed network or file read in the repository, is
     * replaced by one fixed message in importError, and the exception itself is discarded.
     */
    private fun runImport(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (_: Exception) {
                _appState.value = _appState.value.copy(
                    importError = "Couldn't import that playlist. Check the URL or file and try again.",
                )
            }
        }
    }

    fun toggleFavorite(itemId: Long, favorite: Boolean) {
        viewModelScope.launch {
            repository.setFavorite(itemId, favorite)
        }
    }

    fun markPlayed(itemId: Long) {
        viewModelScope.launch {
            repository.markPlayed(itemId)
        }
    }

    fun updateMapping(mapping: GroupMappingEntity) {
        viewModelScope.launch {
            repository.updateMapping(mapping)
        }
    }

    fun setAdultPin(pin: String) {
        viewModelScope.launch {
            settings.setAdultPin(pin)
        }
    }

    /**
     * onResult is called only after the settings store has checked the pin, and it is skipped if
     * the scope is cancelled first.
     */
    fun unlockAdult(pin: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val unlocked = settings.unlockAdult(pin)
            onResult(unlocked)
        }
    }

    /**
     * An unknown id ends the coroutine without any effect; otherwise the play is recorded in the
     * repository before the player is started.
     */
    fun playItem(itemId: Long) {
        viewModelScope.launch {
            val item = repository.getItem(itemId) ?: return@launch
            repository.playItem(itemId)
            // Sample entries are recorded as played but never handed to the player.
            if (!item.isSample) {
                playback.play(item)
            }
        }
    }

    fun stopPlayback() {
        viewModelScope.launch {
            playback.stop()
        }
    }

    fun itemsFor(section: SectionType): Flow<List<PlaylistItemEntity>> {
        return repository.observeItems(section)
    }

    fun mappings(): Flow<List<GroupMappingEntity>> = repository.observeMappings()

    fun sectionStats(section: SectionType) = repository.observeSectionStats(section)

    fun clearPlayback() {
        viewModelScope.launch {
            playback.clearCurrentItem()
        }
    }

    /**
     * Needed because the view model takes the container as a constructor argument, which the
     * default provider cannot supply.
     */
    class Factory(
        private val container: VelvofenContainer,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so this factory is only valid when it is asked for a
         * VelvofenViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VelvofenViewModel(container) as T
        }
    }

    /**
     * Returns whatever the playback controller currently exposes, which may be null, so callers
     * must handle its absence.
     */
    fun mediaController(): MediaController? = playback.player()
}
