package com.velvofen.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvofen.app.VelvofenViewModel

/**
 * Pasted M3U text, a playlist URL, or a file from the system document picker (onPickFile).
 */
@Composable
internal fun ImportScreen(viewModel: VelvofenViewModel, padding: PaddingValues, onPickFile: () -> Unit, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    BackHandler(onBack = onDismiss)
    Column(
        modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Import playlist", style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(text, { text = it }, modifier = Modifier.fillMaxWidth(), label = { Text("M3U text") }, minLines = 3)
        Button(onClick = { viewModel.importPlaylistText(text); onDismiss() }, enabled = text.isNotBlank()) {
            Text("Import text")
        }
        OutlinedTextField(url, { url = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Playlist URL") }, singleLine = true)
        Button(onClick = { viewModel.importPlaylistUrl(url.trim()); onDismiss() }, enabled = url.isNotBlank()) {
            Text("Import URL")
        }
        OutlinedButton(onClick = onPickFile) { Text("Pick a file") }
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}
