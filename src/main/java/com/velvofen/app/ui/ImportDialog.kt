package com.velvofen.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
internal fun ImportDialog(viewModel: VelvofenViewModel, onPickFile: () -> Unit, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Import playlist") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(text, { text = it }, modifier = Modifier.fillMaxWidth(), label = { Text("M3U text") }, minLines = 3)
                Button(onClick = { viewModel.importPlaylistText(text); onDismiss() }, enabled = text.isNotBlank()) {
                    Text("Import text")
                }
                OutlinedTextField(url, { url = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Playlist URL") }, singleLine = true)
                Button(onClick = { viewModel.importPlaylistUrl(url.trim()); onDismiss() }, enabled = url.isNotBlank()) {
                    Text("Import URL")
                }
                OutlinedButton(onClick = onPickFile) { Text("Pick a file") }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}
