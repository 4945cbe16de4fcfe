package com.velvofen.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.session.MediaController
import androidx.media3.ui.PlayerView
import com.velvofen.app.data.PlaylistItemEntity

/**
 * The now-playing area: the item's title, the session's player view, Stop and Close.
 */
@Composable
internal fun NowPlaying(item: PlaylistItemEntity, controller: MediaController?, onStop: () -> Unit, onClose: () -> Unit) {
    Surface(tonalElevation = 3.dp) {
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Now playing: ${item.title}")
            if (controller != null) {
                AndroidView(
                    factory = { PlayerView(it) },
                    modifier = Modifier.fillMaxWidth().height(120.dp),
                    update = { it.player = controller },
                    onRelease = { it.player = null },
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onStop) { Text("Stop") }
                OutlinedButton(onClick = onClose) { Text("Close") }
            }
        }
    }
}
