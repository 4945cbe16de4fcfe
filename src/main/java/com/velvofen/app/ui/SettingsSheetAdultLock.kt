/*
 * Renders the adult-lock card of a settings sheet as two independent flows over caller-owned
 * MutableState holders, so typed text survives recomposition and the caller can read or reset it.
 * Save PIN hands the first field's text to the view model. Unlock sends the second field's text
 * and turns the callback's result into unlockMessage, which the last block displays.
 */
package com.velvofen.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvofen.app.VelvofenViewModel

/**
 * Adult lock card of the settings sheet: stores a new PIN and unlocks adult groups for the session.
 */
internal class SettingsSheetAdultLock(
    private val pin: MutableState<String>,
    private val viewModel: VelvofenViewModel,
    private val unlockPin: MutableState<String>,
    private val unlockMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Adult lock", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                pin.value,
                {
                    // Writes straight back with no trimming or digit check, so any text, including
                    // an empty string, can be saved.
                    pin.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("PIN") },
                singleLine = true,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Sends pin.value as it stands at click time, and this card shows no result for
                // saving.
                Button(
                    { viewModel.setAdultPin(pin.value) },
                    content = { Text("Save PIN") },
                )
                // weight(1f) gives this field whatever width the two buttons leave in the row.
                OutlinedTextField(
                    unlockPin.value,
                    {
                        unlockPin.value = it
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text("Unlock PIN") },
                    singleLine = true,
                )
                Button(
                    {
                        // The Boolean picks one of two fixed messages, and each attempt overwrites
                        // the previous one.
                        viewModel.unlockAdult(unlockPin.value) { ok ->
                            unlockMessage.value = if (ok) "Adult groups unlocked for this session." else "PIN did not match."
                        }
                    },
                    content = { Text("Unlock") },
                )
            }
            // Null hides the line, and nothing here resets it, so the last result stays visible
            // while the user types.
            unlockMessage.value?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
